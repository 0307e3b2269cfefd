/*
 * Runs the DAO end to end from a main method. It loads the example context, saves a pen and a
 * book, prints every item, then counts the items above a price. An empty condition map selects all
 * items. The price> key keeps only book, so on an empty table the printed count is 1.
 */
package renralio.example;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renralio.core.BaseDao;
import renralio.core.SpringFactory;

/**
 * Loads the example context, saves two items and queries them through the DAO.
 */
public class Example {

	public static void main(String[] args) {
		SpringFactory.load(new String[] { "example-context.xml" });
		BaseDao dao = (BaseDao) SpringFactory.getBean("dao", BaseDao.class);
		dao.save(new Item("pen", 3));
		dao.save(new Item("book", 12));

		List items = dao.queryModelDatas(Item.class, new HashMap());
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.get(i);
			System.out.println("item " + item.getId() + ": " + item.getName() + " " + item.getPrice());
		}
		Map conditions = new HashMap();
		conditions.put("price>", new Integer(5));
		System.out.println("items with price > 5: " + dao.queryModelDatasCount(Item.class, conditions));
	}
}
