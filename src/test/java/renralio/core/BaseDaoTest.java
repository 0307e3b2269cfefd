/*
 * Exercises the DAO from the example Spring context against in-memory H2: writes, lookups by id,
 * HQL and named queries, condition-map queries, native SQL, bulk updates and stored procedures.
 * The context, the DAO and the H2 procedure aliases are set up once for the class. The procedures
 * test calls those aliases by their SQL names. Before each test the item table is emptied and
 * refilled with pen (3), book (12) and lamp (30), so every test starts from the same three rows in
 * price order.
 */
package renralio.core;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.ObjectRetrievalFailureException;
import org.springframework.orm.hibernate3.HibernateSystemException;

import renralio.example.Item;

/**
 * The dao bean of the example context on in-memory H2.
 */
public class BaseDaoTest {

	/**
	 * Set once in loadContext before any test runs, then shared by every test.
	 */
	static ReadOnlyDaoHibernate dao;

	Item pen, book, lamp;

	@BeforeClass
	public static void loadContext() {
		SpringFactory.load(new String[] { "example-context.xml" });
		dao = (ReadOnlyDaoHibernate) SpringFactory.getBean("dao");
		// The "if not exists" guard lets these statements run again without error when an alias is
		// already defined.
		dao.executeSQL("create alias if not exists items_above for \"renralio.example.ItemProcedures.itemsAbove\"");
		dao.executeSQL("create alias if not exists raise_prices for \"renralio.example.ItemProcedures.raisePrices\"");
		dao.executeSQL("create alias if not exists clear_items for \"renralio.example.ItemProcedures.clearItems\"");
	}

	@Before
	public void threeItems() {
		// Removes everything earlier tests left behind, including rows they added, before the
		// three fixed items are saved.
		dao.deleteAll(dao.loadAll(Item.class));
		pen = new Item("pen", 3);
		book = new Item("book", 12);
		lamp = new Item("lamp", 30);
		dao.save(pen);
		dao.save(book);
		dao.save(lamp);
	}

	/**
	 * Turns a list of Item entities into their names in the same order, so results can be compared
	 * with plain string lists.
	 */
	static List names(List items) {
		List names = new ArrayList();
		for (int i = 0; i < items.size(); i++)
			names.add(((Item) items.get(i)).getName());
		return names;
	}

	@Test
	public void writes() {
		pen.setPrice(4);
		dao.update(pen);
		book.setName("notebook");
		dao.merge(book);
		Item cup = new Item("cup", 5);
		dao.saveOrUpdate(cup);
		assertNotNull(cup.getId());
		dao.delete(lamp);
		// Flush writes the pending update, merge, insert and delete. Clear then empties the
		// session, so the checks below read what was stored rather than objects already held in
		// memory.
		dao.flush();
		dao.clear();
		// In price order the rows are pen 4, cup 5 and notebook 12; lamp has been deleted.
		assertEquals(Arrays.asList(new Object[] { "pen", "cup", "notebook" }),
				names(dao.find("from Item order by price")));
		assertEquals(4, ((Item) dao.get(Item.class, pen.getId())).getPrice());

		// Removes pen (4) and cup (5), which leaves only notebook.
		dao.deleteAll(dao.find("from Item where price < 10"));
		assertEquals(Arrays.asList(new Object[] { "notebook" }), names(dao.loadAll(Item.class)));

		Item ghost = new Item("ghost", 1);
		// With id -1 the update matches no row, and the DAO is expected to report this as a
		// DataAccessException.
		ghost.setId(new Long(-1));
		try {
			dao.update(ghost);
			fail("update of a row that is not there");
		} catch (DataAccessException e) {
		}
	}

	@Test
	public void readsById() {
		assertEquals("book", ((Item) dao.get(Item.class, book.getId())).getName());
		assertEquals(30, ((Item) dao.load("renralio.example.Item", lamp.getId())).getPrice());
		Item target = new Item();
		dao.load(target, pen.getId());
		assertEquals("pen", target.getName());
		assertEquals(3, dao.loadAll(Item.class).size());

		// For an unknown id, get returns null, whereas load of the same id throws
		// ObjectRetrievalFailureException.
		assertNull(dao.get(Item.class, new Long(-1)));
		try {
			dao.load("renralio.example.Item", new Long(-1));
			fail("load of an unknown id");
		} catch (ObjectRetrievalFailureException e) {
		}
	}

	@Test
	public void hqlQueries() {
		assertEquals(Arrays.asList(new Object[] { "pen", "book", "lamp" }), names(dao.find("from Item order by price")));
		assertEquals(Arrays.asList(new Object[] { "book" }), names(dao.find("from Item where name = ?", "book")));
		assertEquals(Arrays.asList(new Object[] { "book", "lamp" }), names(dao.find(
				"from Item where price > ? and price < ? order by price", new Object[] { new Integer(5), new Integer(50) })));
		// The two trailing numbers act as page 2 of size 2. The rows pen and book fill page 1, so
		// page 2 holds only lamp.
		assertEquals(Arrays.asList(new Object[] { "lamp" }), names(dao.getListForPageHQL(
				"from Item where price > ? order by price", new Object[] { new Integer(1) }, 2, 2)));

		assertEquals(Arrays.asList(new Object[] { "pen", "book", "lamp" }), names(dao.findByNamedQuery("allItems")));
		assertEquals(Arrays.asList(new Object[] { "pen" }), names(dao.findByNamedQuery("itemsByName", "name", "pen")));
		// The parameter names pair with the values by position. low=10 and high=30 are expected to
		// return book and lamp, so lamp at exactly 30 is included.
		String[] range = new String[] { "low", "high" };
		assertEquals(Arrays.asList(new Object[] { "book", "lamp" }), names(dao.findByNamedQuery("itemsByPriceRange",
				range, new Object[] { new Integer(10), new Integer(30) })));
		assertEquals("lamp", ((Item) dao.findUniqueByNamedQuery("itemsByName", "name", "lamp")).getName());
		assertEquals("pen", ((Item) dao.findUniqueByNamedQuery("itemsByPriceRange", range,
				new Object[] { new Integer(0), new Integer(5) })).getName());

		// findUniqueByNamedQuery fails both when there is no row and when there are several, and
		// its message tells which case occurred.
		try {
			dao.findUniqueByNamedQuery("itemsByName", "name", "nothing");
			fail("no result");
		} catch (HibernateSystemException e) {
			assertTrue(e.getMessage().startsWith("No result found"));
		}
		try {
			dao.findUniqueByNamedQuery("itemsByPriceRange", range, new Object[] { new Integer(0), new Integer(50) });
			fail("three results");
		} catch (HibernateSystemException e) {
			assertTrue(e.getMessage().startsWith("There are 3 results found"));
		}
	}

	@Test
	public void conditionMapQueries() {
		// Each key names a property with an optional operator suffix. The null entry adds no
		// condition, so only 12 <= price < 20 applies, and book alone meets it.
		Map conditions = new HashMap();
		conditions.put("price>=", new Integer(12));
		conditions.put("price<", new Integer(20));
		conditions.put("id", null);
		assertEquals(Arrays.asList(new Object[] { "book" }), names(dao.queryModelDatas(Item.class, conditions)));

		conditions = new HashMap();
		conditions.put("price<", new Integer(31));
		assertEquals(Arrays.asList(new Object[] { "lamp", "book", "pen" }),
				names(dao.queryModelDatas(Item.class, conditions, "price desc")));
		assertEquals(Arrays.asList(new Object[] { "pen" }),
				names(dao.queryModelDatas4Page(Item.class, conditions, "price desc", 2, 2)));
		// The count uses the same conditions as the list: all three prices are below 31.
		assertEquals(3, dao.queryModelDatasCount(Item.class, conditions));

		// A plain key whose value contains % is matched with like. Of pen, book and lamp, only pen
		// contains an e, so the count is 1.
		conditions = new HashMap();
		conditions.put("name", "%e%");
		assertEquals(1, dao.queryModelDatasCount(Item.class, conditions));
	}

	@Test
	public void notEqualAndLikeKeys() {
		// name<> excludes lamp. name_like with a bare "o" is expected to match anywhere in the
		// name, which keeps book and drops pen.
		Map conditions = new HashMap();
		conditions.put("name<>", "lamp");
		conditions.put("name_like", "o");
		assertEquals(Arrays.asList(new Object[] { "book" }), names(dao.queryModelDatas(Item.class, conditions)));
	}

	@Test
	public void charColumnsAsStrings() {
		// Although the column is cast to char(300), the expected "pen" shows the fixed-width value
		// coming back as an unpadded string.
		assertEquals(Arrays.asList(new Object[] { "pen" }), dao.findBySql("select cast(name as char(300)) from item where price = 3"));
	}

	@Test
	public void nativeSql() {
		// A one-column native query yields the bare column values rather than row arrays or maps.
		assertEquals(Arrays.asList(new Object[] { "pen", "book", "lamp" }), dao.findBySql("select name from item order by price"));
		assertEquals(Arrays.asList(new Object[] { "lamp" }), names(dao.findBySql(
				"select * from item where price > 20", new Class[] { Item.class })));
		assertEquals(2, dao.findCountBySql("select count(*) from item where price > 5"));
		Map row = (Map) dao.findBySql1("select name, price from item where name = 'book'").get(0);
		// Row maps from findBySql1 are keyed by H2's upper-case column labels.
		assertEquals("book", row.get("NAME"));
		assertEquals(new Integer(12), row.get("PRICE"));
		assertEquals(Arrays.asList(new Object[] { "book" }), dao.getListForPageSQL(
				"select name from item where price > ? order by price", new Object[] { new Integer(1) }, 2, 1));
		// The return value is the number of rows changed. Prices become 6, 24 and 60, so
		// itemsAbove(6) returns book and lamp but not pen.
		assertEquals(3, dao.executeSQL("update item set price = price * 2"));
		assertEquals(Arrays.asList(new Object[] { "book", "lamp" }),
				names(dao.findByNamedProc("itemsAbove", new Object[] { new Integer(6) })));

		try {
			dao.executeSQL("update no_such_table set price = 0");
			fail("unknown table");
		} catch (DataAccessException e) {
		}
	}

	@Test
	public void hqlBulkUpdate() {
		// Only book (12) and lamp (30) are above 10, hence the count of 2.
		assertEquals(2, dao.executeHQL("update Item set price = 0 where price > 10"));
		assertEquals(Arrays.asList(new Object[] { "book", "lamp" }), names(dao.find("from Item where price = 0 order by name")));
		try {
			dao.executeHQL("update NoSuchEntity set price = 0");
			fail("unknown entity");
		} catch (DataAccessException e) {
		}
	}

	@Test
	public void storedProcedures() {
		// Raising every price by 10 gives 13, 22 and 40, so items_above(20) yields book then lamp
		// in price order, with book now at 22.
		dao.callProcedure("raise_prices", new Object[] { new Integer(10) });
		List rows = dao.callProcedureForQuery("items_above", new Object[] { new Integer(20) });
		assertEquals(2, rows.size());
		assertEquals("book", ((Map) rows.get(0)).get("NAME"));
		assertEquals(new Integer(22), ((Map) rows.get(0)).get("PRICE"));
		dao.callProcedure("clear_items");
		assertEquals(0, dao.loadAll(Item.class).size());
		try {
			dao.callProcedure("no_such_procedure");
			fail("unknown procedure");
		} catch (DataAccessException e) {
		}
	}
}
