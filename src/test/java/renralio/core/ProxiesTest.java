/*
 * Tests three things: the pool subclass that wraps connections and statements in proxies and logs
 * statement calls while tracing is on; the tracking of open connections by ConnectionProxy and
 * ConnProxyManager; and ObjectProxy's logging wrapper. Log output is captured by attaching a
 * writer appender to a class's logger. Driver-style classes that get the JDBC interface from a
 * superclass and declare another interface themselves check that the proxies still work on such
 * objects.
 */
package renralio.core;

import static org.junit.Assert.*;

import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbcp.DelegatingConnection;
import org.apache.commons.dbcp.DelegatingStatement;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

import renralio.core.db.ConnProxyManager;
import renralio.core.db.ConnStruct;
import renralio.core.db.ConnectionProxy;

/**
 * The traced pool, connection tracking and the logging proxy.
 */
public class ProxiesTest {

	/**
	 * Sets the class's logger to INFO and returns the writer that an added appender fills, one
	 * message per line. Appenders are never removed, so later captures on the same class add more.
	 */
	static StringWriter capture(Class cls) {
		StringWriter out = new StringWriter();
		Logger logger = Logger.getLogger(cls);
		logger.setLevel(Level.INFO);
		logger.addAppender(new WriterAppender(new PatternLayout("%m%n"), out));
		return out;
	}

	/** A driver's connection and statement that inherit the JDBC interface and declare another. */
	static class DriverConnection extends DelegatingConnection implements Serializable {
		DriverConnection(Connection conn) {
			super(conn);
		}

		/**
		 * Overridden so that statements from this connection are also driver-style objects.
		 */
		public Statement createStatement() throws SQLException {
			return new DriverStatement(this, getDelegate().createStatement());
		}
	}

	static class DriverStatement extends DelegatingStatement implements Serializable {
		DriverStatement(DelegatingConnection conn, Statement st) {
			super(conn, st);
		}
	}

	@Test
	public void tracedPool() throws Exception {
		StringWriter out = capture(BasicDataSourceEx.class);
		BasicDataSourceEx ds = new BasicDataSourceEx();
		ds.setDriverClassName("org.h2.Driver");
		ds.setUrl("jdbc:h2:mem:pool");
		Connection conn = ds.getConnection();
		assertTrue(Proxy.isProxyClass(conn.getClass()));
		Statement st = conn.createStatement();
		assertTrue(Proxy.isProxyClass(st.getClass()));
		// While tracing is off, nothing is logged.
		assertEquals("", out.toString());

		// Tracing is switched on through static fields, so the finally block turns it off again
		// and closes the connection and pool to leave other tests unaffected.
		BasicDataSourceEx.traceDAO = true;
		// With this prefix set, the assertions below expect a trace line naming this class and
		// method.
		BasicDataSourceEx.prefixClass = "renralio.core.ProxiesTest";
		try {
			ResultSet rs = st.executeQuery("select 7");
			rs.next();
			assertEquals(7, rs.getInt(1));
			try {
				st.executeQuery("select * from no_such_table");
				fail("unknown table");
			} catch (SQLException e) {
			}
		} finally {
			BasicDataSourceEx.traceDAO = false;
			conn.close();
			ds.close();
		}
		// Calls on the statement, such as executeQuery, are logged; calls on the result set, such
		// as getInt, are not.
		assertTrue(out.toString().contains(".executeQuery\n"));
		assertTrue(out.toString().contains("trace:renralio.core.ProxiesTest.tracedPool:"));
		assertFalse(out.toString().contains(".getInt"));

		// A TracingHandler around a driver-style connection must still create a statement and run
		// it.
		Connection driver = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class },
				new TracingHandler(new DriverConnection(DriverManager.getConnection("jdbc:h2:mem:pool"))));
		assertTrue(driver.createStatement().execute("select 1"));
		driver.close();
	}

	@Test
	public void connectionTracking() throws Exception {
		final Connection raw = DriverManager.getConnection("jdbc:h2:mem:track");
		long start = System.currentTimeMillis();
		Connection conn = new ConnectionProxy(raw).getConnection();
		// Each tracked connection is listed as its start time, a Long no earlier than the moment
		// just before the proxy was made.
		List starts = ConnProxyManager.getConnStructs();
		assertEquals(1, starts.size());
		assertTrue(((Long) starts.get(0)).longValue() >= start);
		try {
			// The failing prepareStatement must pass its SQLException on, and the connection must
			// still close and be untracked afterwards.
			conn.prepareStatement("select * from no_such_table");
			fail("unknown table");
		} catch (SQLException e) {
		}
		conn.close();
		// Closing the proxy closes the underlying connection and removes it from the tracked list.
		assertTrue(raw.isClosed());
		assertEquals(0, ConnProxyManager.getConnStructs().size());

		final ConnStruct struct = new ConnStruct(raw);
		// Concurrent connect, listing and release of the same struct must not throw in any thread.
		HelpersTest.inThreads(new Runnable() {
			public void run() {
				ConnProxyManager.connect(struct);
				ConnProxyManager.getConnStructs();
				ConnProxyManager.release(raw);
			}
		});

		// A driver-style connection must also be untracked once its proxy is closed.
		conn = new ConnectionProxy(new DriverConnection(DriverManager.getConnection("jdbc:h2:mem:track"))).getConnection();
		conn.close();
		assertEquals(0, ConnProxyManager.getConnStructs().size());
	}

	@Test
	public void loggingProxy() {
		StringWriter out = capture(ObjectProxy.class);
		// Each call through the proxy is logged with the target's toString and the method name, as
		// in "[a].get".
		List list = (List) ObjectProxy.getProxy(new ArrayList());
		list.add("a");
		assertEquals("a", list.get(0));
		assertTrue(out.toString().contains("[a].get\n"));
		try {
			list.get(5);
			fail("index out of range");
		} catch (IndexOutOfBoundsException e) {
		}
		try {
			// An object with no interface cannot be proxied, so the call is refused with a
			// RuntimeException.
			ObjectProxy.getProxy(new Object());
			fail("no interface");
		} catch (RuntimeException e) {
			assertEquals("can not proxy Object without interface", e.getMessage());
		}
	}
}
