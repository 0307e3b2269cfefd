/*
 * Invocation handler placed around a JDBC connection by BasicDataSourceEx, and around each
 * Statement it returns, so statement calls pass through the same logging. It reads that class's
 * static switches on every call, logs matching method names, optionally dumps stack frames for
 * execute calls, and forwards to the wrapped object.
 */
package renralio.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Statement;

import org.apache.commons.lang.ArrayUtils;

class TracingHandler implements InvocationHandler {
	
	TracingHandler( Object obj){
		this.obj = obj;
	}
	
	Object obj;
	
	public Object invoke(Object proxy, Method method, Object[] args)throws Throwable{
		Object result;
		if(BasicDataSourceEx.traceDAO &&  method.getName().startsWith("execute")){
			BasicDataSourceEx.traceConnection();
		}
		String name = method.getName();
		if (BasicDataSourceEx.willlog(name))
			BasicDataSourceEx.log.info( obj+"."+method.getName());
		try {
			result = method.invoke(obj, args);
		} catch (InvocationTargetException ite) {
			throw ite.getTargetException();
		}
		// Statements are wrapped too, so their calls are traced. The proxy exposes the interfaces
		// the statement's own class declares, and the statement type the call returns.
		if (result!=null && result instanceof Statement){
			Class[] interfaces = result.getClass().getInterfaces();
			// getInterfaces lists only the interfaces the class declares itself, so without this
			// the caller's cast to the declared return type, such as PreparedStatement, could
			// fail.
			if (method.getReturnType().isInterface() && !ArrayUtils.contains(interfaces, method.getReturnType()))
				interfaces = (Class[]) ArrayUtils.add(interfaces, method.getReturnType());
			result = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), interfaces, new TracingHandler(result));
		}
		return result;
	}
}
