/*
 * Checks error-code translation and Err.checkError against the Chinese message file. The codes are
 * registered and Err is initialised once, before any test. A known code becomes the code, a colon
 * and its message with the arguments filled in; an unknown code comes back unchanged. checkError
 * does nothing when given false and otherwise throws ProjectException with the translated text,
 * keeping any cause.
 */
package renralio.core;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Error codes translated with /config/err_message_cn.txt.
 */
public class ErrTest {

	/**
	 * Holder of the code constants passed to err_base.setError; its fields name the codes the
	 * tests translate.
	 */
	public static class Codes {
		public static final String NOT_FOUND = "E100";
		public static final String BAD_RANGE = "E101";
	}

	@BeforeClass
	public static void init() {
		err_base.setError(new Codes());
		Err.init(ErrTest.class);
	}

	@Test
	public void translatesCodes() {
		assertEquals("E100:order 不存在", Err.translate("E100", new Object[] { "order" }));
		// E999 has no message, so the bare code is returned and the null argument array causes no
		// failure.
		assertEquals("E999", Err.translate("E999", null));
	}

	@Test
	public void messageKeepsItsEqualsSigns() {
		// Both = signs inside the message text must survive translation unchanged.
		assertEquals("E101:范围 low=0, high=9", Err.translate("E101", null));
	}

	@Test
	public void checkErrorThrowsProjectException() {
		Err.checkError(false, "E100");
		Err.checkError(false, "E100", new Object[] { "order" });
		try {
			Err.checkError(true, "E101");
			fail("two-argument form");
		} catch (ProjectException e) {
			assertEquals("E101:范围 low=0, high=9", e.getMessage());
		}
		try {
			Err.checkError(true, "E100", new Object[] { "order" });
			fail("form with arguments");
		} catch (ProjectException e) {
			assertEquals("E100:order 不存在", e.getMessage());
		}
		IllegalStateException cause = new IllegalStateException("disk full");
		try {
			Err.checkError(cause, "E100", new Object[] { "file" });
			fail("form with a cause and arguments");
		} catch (ProjectException e) {
			assertEquals("E100:file 不存在", e.getMessage());
			assertSame(cause, e.getCause());
		}
		try {
			Err.checkError(cause, "E999");
			fail("form with a cause");
		} catch (ProjectException e) {
			assertEquals("E999", e.getMessage());
			assertSame(cause, e.getCause());
		}
	}
}
