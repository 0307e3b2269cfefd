/*
 * DBCP data source that hands out every connection wrapped in a JDK proxy whose TracingHandler
 * logs selected JDBC calls. The static fields are global switches read by that handler:
 * methodPrefix chooses which method names are logged, traceDAO turns on stack dumps for execute
 * calls, and prefixClass picks which stack frames are printed.
 */
package renralio.core;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BasicDataSourceEx extends BasicDataSource {
	static Log log = LogFactory.getLog(BasicDataSourceEx.class);
	
	public static String prefixClass = "perf.";
	
	public static String methodPrefix = "set,commit,execute,add,prepare";
	
	public static boolean traceDAO = false;
	
	/**
	 * Parsed from methodPrefix on the first willlog call and kept afterwards, so later edits to
	 * methodPrefix are not seen.
	 */
	static String[] prefixes = null;
	/**
	 * Constructor
	 */
	public BasicDataSourceEx() {
		super();
	}

	@Override
	public Connection getConnection() throws SQLException {
		return  proxyConnection(super.getConnection());
	}

	@Override
	public Connection getConnection(String userName, String pass)
			throws SQLException {
		return proxyConnection(super.getConnection(userName,pass));
	}
	
	private Connection proxyConnection(Connection conn){
		Class[] interfaces = new Class[]{Connection.class};
		// Only the Connection interface is exposed, so callers cannot cast to the driver's own
		// connection class.
		return (Connection) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), interfaces, new TracingHandler(conn));
	}
	
	/**
	 * For example "prepareStatement" matches "prepare" and is logged, while "close" matches
	 * nothing.
	 */
	static boolean willlog (String methodName){
		if (prefixes==null)
			prefixes = methodPrefix.split(",");
		
		// check whether we will log for this method
		for(int i = 0 ; prefixes!=null && i< prefixes.length;i++) if (methodName.startsWith(prefixes[i])) return true;
		return false;
	}
	
	static void traceConnection(){
		// The throwable only captures the current call stack; frames are logged innermost first.
		Throwable ex = new Throwable();		 
		StackTraceElement[] stackElements = ex.getStackTrace();
		if (stackElements != null){
			String s = null;
			for (int i = 0; i < stackElements.length; i++){
				StackTraceElement ste = stackElements[i];
				if(ste.getClassName().startsWith(prefixClass)){
					s = ste.getClassName() + "." + ste.getMethodName()+":"+ste.getLineNumber();
					log.info("trace:"+s);
				}
			}
		}
	}

	
}
