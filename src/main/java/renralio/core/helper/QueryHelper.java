/*
 * Builds query text with ? placeholders from a map of conditions. Each bound value is appended to
 * a caller-supplied list in the same order, so the list can be bound position by position. Also
 * builds JDBC stored-procedure call strings, binds their parameters, and formats numbers through
 * one shared NumberFormat.
 */
package renralio.core.helper;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("unchecked")
public class QueryHelper {
	
	/**
	 * One shared instance is reconfigured on every format call, which is why those methods are
	 * synchronized.
	 */
	private static NumberFormat nf = NumberFormat.getInstance(); 
	/** 
	 * 传回一个模糊值 
	 *  
	 * @param value 
	 *            原字符串 
	 * @return 模糊字符串 
	 */  
	public String makeLikeValue(String value) {  
	    return "%" + value + "%";  
	}

	/**
	 * 产生查询条件 sql ,供hql使用
	 * 
	 * @param objName
	 * @param conditions
	 * @param valueList
	 * @return
	 */
	public String genConditions(String objName, Map conditions, List valueList) {
		String sqlConditions = "";
		boolean flag = false;
		Object[] keys = conditions.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			String op = "= ";
			String key = (String) keys[i];
			Object value = conditions.get(key);
			// A key may end in an operator that replaces the default =. Two-character suffixes are
			// tested first, because a key like "qty<>" also ends in ">" and would otherwise become
			// key "qty<" with operator ">".
			if (key.endsWith("<=") || key.endsWith(">=") || key.endsWith("<>")
					|| key.endsWith("!=")) {
				op = StringUtils.right(key,2);
				key = StringUtils.left(key, key.length() - 2);
			} else if (key.endsWith("<") || key.endsWith(">")) {
				op = StringUtils.right(key,1);
				key = StringUtils.left(key, key.length() - 1);
			}
			
			String field = objName + "." + key;
			// Null values add neither a clause nor a list entry; clauses follow the map's key-set
			// order.
			if (value != null) {
				if (value instanceof String) {
					String text = "" + value;
					// A String that starts and ends with % switches the operator to like,
					// overriding any suffix. Example: objName "t", key "name", value "%ab%" gives
					// " t.name like ? ", and "%ab%" is added to valueList.
					if (text.startsWith("%") && text.endsWith("%"))
						op = "like";
				}
				if (flag) {
					sqlConditions += " and ";
				}
				sqlConditions += " " + field + " " + op + " ? ";
				flag = true;
				valueList.add(value);
			}

		}
		return sqlConditions;
	}

	/**
	 * 生成只有一张表的查询语句
	 * 
	 * @param fields
	 * @param objName
	 * @param conditions
	 * @param valueList
	 * @return
	 */
	public String genSingleTableSQL(List fields, String objName, Map conditions,
			List valueList) {
		String sqlConditions = "";
		boolean flag = false;
		Object[] keys = conditions.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			String op = "= ";
			String key = (String) keys[i];
			Object value = conditions.get(key);
			if (key.endsWith("<=") || key.endsWith(">=") || key.endsWith("<>")
					|| key.endsWith("!=")) {
				op = StringUtils.right(key,2);
				key = StringUtils.left(key, key.length() - 2);
			} else if (key.endsWith("<") || key.endsWith(">")) {
				op = StringUtils.right(key,1);
				key = StringUtils.left(key, key.length() - 1);
			}

			// Unlike genConditions, field names are not prefixed with objName.
			String field = key;
			if (value != null) {
				if (value instanceof String) {
					String text = "" + value;
					if (text.startsWith("%") && text.endsWith("%"))
						op = "like";
				}
				// A key ending in _like loses that suffix and its value is wrapped in % signs.
				// Example: "name_like" with "ab" gives " name like ? " and binds "%ab%".
				if (field.endsWith("_like")) {
					field = StringUtils.left(field, field.length() - 5);
					op = "like";
					value = makeLikeValue("" + value);
				}
				if (flag) {
					sqlConditions += " and ";
				}
				sqlConditions += " " + field + " " + op + " ? ";
				flag = true;
				valueList.add(value);
			}

		}

		StringBuffer sb = new StringBuffer();
		String fieldsString;
		if (fields != null) {
			for (int i=0 ; i<fields.size() ; i++)
			{
				sb.append(fields.get(i)+",");
			}				
		}
		// With null or empty fields, no select clause is written and the result starts with " from
		// ". Example: fields [a, b], objName T, condition x = 1 gives " select a,b from T where  x
		// = ? ".
		fieldsString = sb.toString();
		if (fieldsString.endsWith(","))
		{
			fieldsString = fieldsString.substring(0,fieldsString.length()-1);
			fieldsString = " select "+fieldsString;
		}
		if (StringUtils.isNotBlank(sqlConditions)) {
			sqlConditions = fieldsString + " from " + objName + " where "
					+ sqlConditions;
		} else {			
			sqlConditions = fieldsString + " from " + objName;
		}
		return sqlConditions;
	}

	public static void genCallableStatement(CallableStatement cs, Object[] params)
			throws SQLException {
		int i;
		// Binds parameters in array order, starting at JDBC index 1, matching the placeholders
		// from genProcedureString.
		for (i = 0; i < params.length; i++) {
			cs.setObject(i+1, params[i]);
		}
	}

	/*
	 * 生成执行存储过程的sql字符串 如：public String getTime(String str0， String str1， String str2) 
	 * 的子程序调用语句为： {call getTime(?,?,?）} 
	 */
	public static String genProcedureString(String procedureName, Object[] params) {
		StringBuffer sb = new StringBuffer(" {call  " + procedureName + "( ");

		for (int i = 0 ; i < params.length ; i++) {
			sb.append(" ?,");
		}

		// Drops the trailing comma. Two parameters give " {call  p(  ?, ? ) } ", and none give "
		// {call  p(  ) } ".
		if (sb.toString().endsWith(",")) {
			sb = new StringBuffer(sb.substring(0, sb.length() - 1));
		}
		sb.append(" ) } ");

		return sb.toString();
	}
	
	public static synchronized String formatDouble(double number,int max, int min,boolean groupingUsed)
	{
		nf.setMaximumFractionDigits(max);
		nf.setMinimumFractionDigits(min);
		nf.setGroupingUsed(groupingUsed);
		return nf.format(number);
	}
	public static synchronized String formatBigDecimal(BigDecimal bigDecimal,int max, int min,boolean groupingUsed)
	{
		// Null yields "0" without applying min, and the value goes through double, so digits
		// beyond double precision are lost.
		if( bigDecimal == null ) return "0";
		nf.setMaximumFractionDigits(max);
		nf.setMinimumFractionDigits(min);
		nf.setGroupingUsed(groupingUsed);
		return nf.format(bigDecimal.doubleValue());
	}

	public static synchronized String formatInteger(Integer integer,int max, int min,boolean groupingUsed)
	{
		if( integer == null ) return "0";
		nf.setMaximumFractionDigits(max);
		nf.setMinimumFractionDigits(min);
		nf.setGroupingUsed(groupingUsed);
		return nf.format(integer);
	}
	
	public static boolean isNum(String msg)
	{
		try
		{
			// Accepts whatever Double.parseDouble accepts, such as "NaN", "1e5" or text with
			// surrounding spaces; null returns false because the exception is caught.
			Double.parseDouble(msg);
			return true;
			
		}
		catch(Exception ex)
		{
			return false;
		}
	}
}
