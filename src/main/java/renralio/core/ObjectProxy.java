/*
 * Wraps an object in a JDK proxy that logs each call as target and method name at fatal level,
 * then forwards it. getProxy walks up from the object's class and uses the interfaces of the first
 * class that declares any, ignoring those declared further up; an object whose hierarchy declares
 * none is rejected with RuntimeException.
 */
package renralio.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ObjectProxy implements InvocationHandler {
    Log log = LogFactory.getLog(ObjectProxy.class);
    private Object obj = null;
    /**
     * Private, so handlers are created only through getProxy.
     */
    private ObjectProxy(Object obj){
        this.obj = obj;
    }
    
    public static Object getProxy(Object obj){
        Class cls = obj.getClass();
        List interfaces = new ArrayList();
        while(!cls.equals(Object.class)){
            Class[] infs = cls.getInterfaces();
            if(infs!=null && infs.length>=1){
                interfaces.addAll(Arrays.asList(infs));
                break;
            }
            cls = cls.getSuperclass();
        }
        if(interfaces.size()<1){
            throw new RuntimeException("can not proxy Object without interface");
        }
        Class[] infs = (Class[])interfaces.toArray(new Class[interfaces.size()]);
        return Proxy.newProxyInstance(obj.getClass().getClassLoader(), infs, new ObjectProxy(obj));
    }

    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
        String method = m.getName();
        log.fatal(obj+"."+method);
        try {
        	return m.invoke(obj, args);
        } catch (InvocationTargetException ite) {
        	// Unwrapping makes callers see the target's own exception rather than the reflection
        	// wrapper.
        	throw ite.getTargetException();
        }
    }
}
