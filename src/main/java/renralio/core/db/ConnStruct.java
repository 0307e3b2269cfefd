/*
 * Pairs a connection with the time in milliseconds at which this holder was created.
 */
package renralio.core.db;

import java.sql.Connection;

/**
 * 一个被跟踪的Connection及其开始时间。
 */
public class ConnStruct {

	Connection conn;

	long starttime;

	public ConnStruct(Connection conn) {
		this.conn = conn;
		this.starttime = System.currentTimeMillis();
	}
}
