/*
 * Checks that values loaded into Reading pass through MySetter's conversion. A numeric code
 * becomes a string, SQL nulls leave the primitive fields at 0 and false, and 1 in the active
 * column sets true. The last test calls the setter directly with text that cannot become an int
 * and expects PropertyAccessException.
 */
package renralio.core;

import static org.junit.Assert.*;

import org.hibernate.PropertyAccessException;
import org.junit.BeforeClass;
import org.junit.Test;

import renralio.example.Reading;

/**
 * Reading is mapped through MyPropertyAccessor, whose MySetter converts loaded values.
 */
public class ConvertingSetterTest {

	static ReadOnlyDaoHibernate dao;

	@BeforeClass
	public static void loadContext() {
		SpringFactory.load(new String[] { "example-context.xml" });
		dao = (ReadOnlyDaoHibernate) SpringFactory.getBean("dao");
	}

	@Test
	public void convertsLoadedValues() {
		// The row is inserted with native SQL so its column values reach Hibernate in their raw
		// SQL types.
		dao.executeSQL("insert into reading (id, code, quantity, active) values (1, 42, null, null)");
		Reading reading = (Reading) dao.get(Reading.class, new Long(1));
		assertEquals("42", reading.getCode());
		assertEquals(0, reading.getQuantity());
		assertFalse(reading.isActive());
	}

	@Test
	public void numericOneSetsTrue() {
		dao.executeSQL("insert into reading (id, code, quantity, active) values (2, 7, 3, 1)");
		Reading reading = (Reading) dao.get(Reading.class, new Long(2));
		assertTrue(reading.isActive());
		assertEquals(3, reading.getQuantity());
	}

	@Test(expected = PropertyAccessException.class)
	public void unconvertibleValueFails() {
		new MyPropertyAccessor().getSetter(Reading.class, "quantity").set(new Reading(), "many", null);
	}
}
