/*
 * Tests the helpers for number formatting, query building, MD5 and unicode escapes. Some are
 * called directly; for others the test captures what their main method prints. Each helper that
 * formats, parses or hashes is also run from eight threads at once, and every thread must get the
 * same results a single caller gets.
 */
package renralio.core;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import renralio.core.helper.FormatDecimal;
import renralio.core.helper.QueryHelper;
import renralio.core.helper.SecurityHelper;

/**
 * Number, query, MD5 and unicode helpers.
 */
public class HelpersTest {

	/**
	 * Runs the class's static main with no arguments and returns what it printed, decoded as UTF-8
	 * and trimmed. System.out is restored in finally even if main throws, so later tests print
	 * normally.
	 */
	static String printed(Class cls) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			cls.getMethod("main", new Class[] { String[].class }).invoke(null, new Object[] { new String[0] });
		} finally {
			System.setOut(old);
		}
		return out.toString("UTF-8").trim();
	}

	/** Runs the task 2000 times in each of eight threads at once; fails with any thread's error. */
	static void inThreads(final Runnable task) throws Exception {
		// A one-slot array lets the anonymous threads report a failure back. When several threads
		// fail, a later error overwrites an earlier one.
		final Throwable[] error = new Throwable[1];
		Thread[] threads = new Thread[8];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread() {
				public void run() {
					try {
						for (int n = 0; n < 2000; n++)
							task.run();
					} catch (Throwable t) {
						error[0] = t;
					}
				}
			};
			threads[i].start();
		}
		// Every thread is joined before error[0] is read, so all runs have finished and their
		// writes are visible here.
		for (int i = 0; i < threads.length; i++)
			threads[i].join();
		if (error[0] != null)
			throw new AssertionError(error[0]);
	}

	@Test
	public void decimals() throws Exception {
		// Expects the half at 2.005 to round up, giving 2.01.
		assertEquals("2.01", FormatDecimal.format(2.005, "0.00"));
		assertEquals("72,440,691.51", printed(FormatDecimal.class));
		assertEquals(1234.5, FormatDecimal.parse("1,234.5").doubleValue(), 0);
		assertEquals(1234.5, FormatDecimal.parseDouble("1,234.50", "#,##0.00"), 0);
		// Text that cannot be parsed gives 0 from parseDouble, whereas parse throws ParseException
		// for "12a".
		assertEquals(0, FormatDecimal.parseDouble("abc", "#,##0.00"), 0);
		try {
			FormatDecimal.parse("12a");
			fail("not a number");
		} catch (ParseException e) {
		}
		inThreads(new Runnable() {
			public void run() {
				assertEquals("2.01", FormatDecimal.format(2.005, "0.00"));
				assertEquals("1,234.500", FormatDecimal.format(1234.5, "#,##0.000"));
				try {
					assertEquals(1234.5, FormatDecimal.parse("1,234.5").doubleValue(), 0);
					assertEquals(98765.4321, FormatDecimal.parse("98765.4321").doubleValue(), 0);
				} catch (ParseException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	@Test
	public void queryHelpers() throws Exception {
		// The two middle numbers act as the minimum and maximum fraction digits, and true adds
		// grouping. So 1234.5678 with (2, 2, true) gives 1,234.57, and with (0, 0, false) it gives
		// 1235.
		assertEquals("1,234.57", QueryHelper.formatDouble(1234.5678, 2, 2, true));
		assertEquals("0.50", QueryHelper.formatBigDecimal(new BigDecimal("0.5"), 2, 2, false));
		// A null amount formats as 0 rather than failing; the same holds for formatInteger.
		assertEquals("0", QueryHelper.formatBigDecimal(null, 2, 2, false));
		assertEquals("1,234,567", QueryHelper.formatInteger(new Integer(1234567), 0, 0, true));
		assertEquals("0", QueryHelper.formatInteger(null, 0, 0, true));
		assertTrue(QueryHelper.isNum("-12.5"));
		assertFalse(QueryHelper.isNum("12x"));
		assertEquals("%ab%", new QueryHelper().makeLikeValue("ab"));
		inThreads(new Runnable() {
			public void run() {
				assertEquals("1,234.57", QueryHelper.formatDouble(1234.5678, 2, 2, true));
				assertEquals("1235", QueryHelper.formatDouble(1234.5678, 0, 0, false));
			}
		});
	}

	@Test
	public void conditionOperators() {
		// A LinkedHashMap fixes the key order, so the generated text and the collected values can
		// be compared exactly.
		Map conditions = new LinkedHashMap();
		conditions.put("price>=", new Integer(1));
		conditions.put("name<>", "pen");
		conditions.put("price<", new Integer(9));
		conditions.put("code", "%x%");
		conditions.put("skipped", null);
		List values = new ArrayList();
		// Conditions are joined with "and" in map order, each prefixed with the alias and given a
		// ? placeholder. A value containing % switches the operator to like, and the null entry
		// adds nothing.
		assertEquals(" t.price >= ?  and  t.name <> ?  and  t.price < ?  and  t.code like ? ",
				new QueryHelper().genConditions("t", conditions, values));
		assertEquals(Arrays.asList(new Object[] { new Integer(1), "pen", new Integer(9), "%x%" }), values);
	}

	@Test
	public void md5() throws Exception {
		assertEquals("96e79218965eb72c92a549dd5a330112", SecurityHelper.getMD5Str("111111"));
		assertEquals("96e79218965eb72c92a549dd5a330112", printed(SecurityHelper.class));
		try {
			// A null text throws NullPointerException rather than producing a digest.
			SecurityHelper.getMD5Str(null);
			fail("null text");
		} catch (NullPointerException e) {
		}
		inThreads(new Runnable() {
			public void run() {
				assertEquals("96e79218965eb72c92a549dd5a330112", SecurityHelper.getMD5Str("111111"));
				// The second value is the well-known MD5 of the empty string.
				assertEquals("d41d8cd98f00b204e9800998ecf8427e", SecurityHelper.getMD5Str(""));
			}
		});
	}

	@Test
	public void unicodeEscapes() throws Exception {
		assertEquals("\\u8868\\u4e00\\u6307\\u6807\\u7c7b\\u578b", printed(UnicodePrint.class));
	}
}
