/*
 * Copies a JDBC result set into plain maps, one per row, so callers can read columns by label
 * after the cursor is done.
 */
package renralio.core.helper;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultSetHelper {

	/**
	 * 将结果集转为List, 每行一个Map, key为列标签, value为列值。
	 */
	public static List rs2list(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		ResultSetMetaData md = rs.getMetaData();
		int count = md.getColumnCount();
		while (rs.next()) {
			Map row = new HashMap();
			for (int i = 1; i <= count; i++) {
				// JDBC numbers columns from 1. If two columns share a label, the HashMap keeps
				// only the later column's value.
				row.put(md.getColumnLabel(i), rs.getObject(i));
			}
			list.add(row);
		}
		return list;
	}
}
