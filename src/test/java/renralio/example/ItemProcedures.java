/*
 * Static methods that H2 runs as stored procedures. H2 passes the current connection as the first
 * parameter, so SQL callers supply only the rest.
 */
package renralio.example;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stored procedures of the test database, registered in H2 with CREATE ALIAS.
 */
public class ItemProcedures {

	public static ResultSet itemsAbove(Connection conn, int price) throws SQLException {
		// The open result set is handed back to H2, which returns its rows in price order as the
		// procedure's result.
		PreparedStatement ps = conn.prepareStatement("select * from item where price > ? order by price");
		ps.setInt(1, price);
		return ps.executeQuery();
	}

	public static void raisePrices(Connection conn, int amount) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("update item set price = price + ?");
		ps.setInt(1, amount);
		ps.executeUpdate();
	}

	public static void clearItems(Connection conn) throws SQLException {
		conn.createStatement().executeUpdate("delete from item");
	}
}
