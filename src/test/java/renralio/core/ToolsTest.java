/*
 * Tests several standalone utilities: a cache whose entries expire after a timeout, Velocity
 * template rendering, the restart command built from a folder's startup script, a log4j layout
 * with an extra thread pattern, and a rewriter for hbm.xml mapping files. Files are written to a
 * temporary folder that JUnit removes after each test.
 */
package renralio.core;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renralio.core.entity.EntityGeneratorDOM4j;
import renralio.core.log4j.PatternLayoutEx;

/**
 * The timed cache, Velocity, restart, the log4j layout and the
 * hbm.xml rewriter.
 */
public class ToolsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void timedCache() {
		CacheTable cache = new CacheTable();
		assertNull(cache.put("a", "first"));
		// put returns the value it replaces, and null when the key is new.
		assertEquals("first", cache.put("a", "second"));
		cache.put("b", "other");
		assertEquals("second", cache.get("a"));
		assertTrue(cache.containsKey("b"));
		assertFalse(cache.containsKey("c"));
		ArrayList values = new ArrayList(cache.getValues());
		assertTrue(values.containsAll(Arrays.asList(new Object[] { "second", "other" })));

		// With a timeout of 0 every existing entry counts as expired, so get, containsKey and size
		// all see an empty cache.
		cache.set_timeout(0);
		assertNull(cache.get("a"));
		assertFalse(cache.containsKey("b"));
		assertEquals(0, cache.size());
	}

	@Test
	public void velocityTemplate() {
		Map map = new HashMap();
		map.put("id", new Integer(17));
		map.put("items", Arrays.asList(new Object[] { "pen", "book" }));
		assertEquals("Order 17: pen book ", VelocityUtil.evalute(map, "templates/order.vm"));
		try {
			VelocityUtil.evalute(map, "templates/missing.vm");
			fail("missing template");
		} catch (RuntimeException e) {
		}
	}

	@Test
	public void restartCommand() throws Exception {
		SysControl control = new SysControl();
		control.setRestartFilePath(folder.getRoot().getPath());
		// With no startup.sh in the folder there is no command, and null is returned.
		assertNull(control.genCommand());
		File script = folder.newFile("startup.sh");
		// Once the script exists, the command runs it with sh by its absolute path.
		assertEquals("sh " + script.getAbsolutePath(), control.genCommand());
	}

	@Test
	public void layoutPrintsFormattingThread() throws Exception {
		final PatternLayoutEx layout = new PatternLayoutEx("%-5p [%t|%T] %m");
		final LoggingEvent event = new LoggingEvent("test", Logger.getLogger("test"), Level.WARN, "done", null);
		// The event has recorded its creating thread, main, before it is formatted elsewhere.
		assertEquals("main", event.getThreadName());
		final String[] out = new String[1];
		Thread formatter = new Thread("formatter") {
			public void run() {
				out[0] = layout.format(event);
			}
		};
		formatter.start();
		formatter.join();
		// Both %t and %T are expected to print the formatting thread's name, not the main recorded
		// on the event.
		assertEquals("WARN  [formatter|formatter] done", out[0]);
	}

	@Test
	public void hbmRewriter() throws Exception {
		// The mapping uses camel-case property names and upper-case column names. The rewriter is
		// expected to rename each property to its lower-cased column name, so BUYER_NAME becomes
		// buyer_name, and to strip the composite id's name and class attributes.
		File hbm = folder.newFile("Trade.hbm.xml");
		FileOutputStream os = new FileOutputStream(hbm);
		os.write(("<hibernate-mapping><class name=\"Trade\" table=\"TRADE\">"
				+ "<composite-id name=\"key\" class=\"TradeKey\"><key-property name=\"tradeNo\"><column name=\"TRADE_NO\"/></key-property></composite-id>"
				+ "<property name=\"buyerName\"><column name=\"BUYER_NAME\"/></property>"
				+ "</class></hibernate-mapping>").getBytes("UTF-8"));
		os.close();
		// A file that is not an .hbm.xml mapping must be left untouched, still empty.
		File other = folder.newFile("notes.xml");

		new EntityGeneratorDOM4j().gen(folder.getRoot().getPath());
		String xml = new String(Files.readAllBytes(hbm.toPath()), "UTF-8");
		assertTrue(xml.contains("<composite-id>"));
		assertTrue(xml.contains("<key-property name=\"trade_no\">"));
		assertTrue(xml.contains("<property name=\"buyer_name\">"));
		assertEquals(0, other.length());
	}
}
