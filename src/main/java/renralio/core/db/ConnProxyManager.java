/*
 * Keeps a static registry of open connections, keyed by the connection object; a ConnectionProxy
 * adds its connection when it is created and removes it when close is called through the proxy.
 */
package renralio.core.db;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConnProxyManager {

	private static Map<Connection, ConnStruct> connM = new HashMap<Connection, ConnStruct>();

	/**
	 * Returns only the start time of each registered connection, in hash-map order, not the
	 * registered structures themselves.
	 */
	public static synchronized List getConnStructs() {

		List retLst = new ArrayList();

		Iterator it = connM.keySet().iterator();

		for (; it.hasNext();) {
			ConnStruct cs = connM.get(it.next());
			retLst.add(cs.starttime);
		}

		return retLst;
	}

	public static synchronized void connect(ConnStruct cs) {
		connM.put(cs.conn, cs);
	}

	public static synchronized void release(Connection conn) {		
		if (connM.containsKey(conn))
			connM.remove(conn);
	}

}
