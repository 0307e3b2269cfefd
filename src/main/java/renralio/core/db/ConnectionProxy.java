/*
 * Wraps a JDBC connection in a dynamic proxy so its lifetime can be tracked. The constructor
 * registers the connection with ConnProxyManager, and getConnection builds the proxy. invoke
 * unregisters the connection on close and forwards every call, close included, to the real
 * connection.
 */
package renralio.core.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 代理模式 记录Connection的生命周期
 * 
 * 
 */
public class ConnectionProxy implements InvocationHandler {

	/** Logger for this class */
	Log log = LogFactory.getLog(ConnectionProxy.class);

	private Connection conn = null;

	public ConnectionProxy(Connection conn) {
		this.conn = conn;
		// Registration happens here, not in getConnection, so a wrapper that is built but never
		// handed out still shows up in the registry.
		ConnProxyManager.connect(new ConnStruct(conn));
	}

	/**
	 * 取出产生的 Connection, 如果驱动的 Connection 类实现了接口，则产生这些接口的动态代理
	 * 如果没有实现，则产生 java.sql.Connection 接口的动态代理。
	 */
	public Connection getConnection() {
		Class[] interfaces = conn.getClass().getInterfaces();
		// getInterfaces returns only the interfaces declared directly on the driver's class, so
		// Connection is added when the class gets it through a superclass.
		if (!ArrayUtils.contains(interfaces, Connection.class)) {
			interfaces = (Class[]) ArrayUtils.add(interfaces, Connection.class);
		}
		return (Connection) Proxy.newProxyInstance(conn.getClass()
				.getClassLoader(), interfaces, this);
	}

	/*
	 * invoke执行每次都反射调用所有的方法，注意一下，这里只是切入点，因此就有很多限制，不能出现业务代码，否则效率奇低；
	 */
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		Object result = null;
		String methodName = method.getName();
		log.debug("Method name:" + methodName);

		// The connection is removed from the registry before the real close runs, so the entry is
		// gone even if close then throws.
		if (methodName.equals("close")) {
			ConnProxyManager.release(conn);
		}

		try {
			result = method.invoke(conn, args);
		} catch (InvocationTargetException ite) {
			// Unwraps the reflection wrapper so callers see the driver's own SQLException or
			// runtime exception.
			throw ite.getTargetException();
		}
		return result;

	}

}
