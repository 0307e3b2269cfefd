/*
 * Static reverse lookup from error codes to names, shared by all callers. setError reads every
 * public field of an error object and maps the field's value, as a string, to "class name.field
 * name"; code2name looks a code up. When a code is registered twice, the last field name wins.
 */
package renralio.core;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Map;

/**
 * 错误码定义基类
 */
public class err_base {
	private static Map map=new Hashtable(10000);
	
	/**************
	 * 根据code得到错误的name
	 */
	public static String code2name(String code){
		// An unknown code returns the string "null" because of the concatenation.
		return map.get(code)+"";
	}
	
	/*****************
	 * 将定义的错误码映射成code与name表达的值.
	 * @param err_obj
	 */
	public static void setError(Object err_obj) {
		try {
			Class cls = err_obj.getClass();
			String clsname = cls.getName();
			Field[] field = cls.getFields();
			for (int i = 0; i < field.length; i++) {
				String field_name = field[i].getName();
				String field_value = clsname + "." + field_name;
				// getFields also returns inherited public fields, and static fields give the same
				// value through any instance.
				String code = field[i].get(err_obj) + "";
				map.put(code, field_value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
