/*
 * Builds a proxy of one interface that forwards calls to a given object, logs each call at info
 * level, and converts failures. A ProjectException thrown by the target reaches the caller
 * unchanged; any other exception from the target is printed and replaced by a RuntimeException
 * carrying err_msg, without the original as cause.
 */
package renralio.core;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;

class ProxyHelper implements Serializable{
        
        static Log log = LogFactory.getLog(ProxyHelper.class);
        
        static String err_msg = "出现问题，请联系技术部";
        
		/**
		 * 生成代理类
		 * @param obj 被代理的对象
		 * @param destClass 要代理的接口
		 * @throws BeansException
		 */
		public Object makeProxy(final Object obj, Class destClass)throws BeansException {
			
			Class[] interfaces = new Class[] { destClass };
			// The context class loader must be able to see destClass, or proxy creation fails.
			return Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), interfaces, new InvocationHandler(){
			    private Class cls = destClass;
			    public Object invoke(Object proxy, Method method,Object[] args)throws Throwable{
			        try {
				        int c = 0;
				        if (args!=null) {
				            c = args.length;
				        }
				        
				        if  (ProxyHelper.log.isInfoEnabled()) {
				        	String s = "calling  " + cls + "." + method.getName() + "(";
				        	for (int i = 0; i < c; i++) {
				        		s += args[i];
				        		if (i + 1< c) s += ",";
				        	}
				        	// For args {5, "a"} the logged line ends in "m(5,a)(2)", the trailing
				        	// number being the argument count.
				        	s += ")("+c+")";
				        	ProxyHelper.log.info(s);
				        }
				        
				        return method.invoke(obj , args);
			        } catch (InvocationTargetException ite) {
			            // The cause is normally the target exception; getTargetException is the
			            // fallback when it is null.
			            Throwable target = ite.getCause();
			        	if(target == null){
			        		target = ite.getTargetException();
			        	}
			            if(target instanceof ProjectException) {
			            	throw target;	
			            }
			            target.printStackTrace();
			            throw new RuntimeException(err_msg);
			        }
			    }
			});
		}
}
