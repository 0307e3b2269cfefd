/*
 * Gives Hibernate a getter and a setter for each property. Getters come unchanged from the basic
 * accessor. Each setter is a MySetter built from the set method found under the lower-cased
 * property name in MethodManager's map for the class.
 */
package renralio.core;

import java.lang.reflect.Method;

import org.hibernate.property.BasicPropertyAccessor;
import org.hibernate.property.Getter;
import org.hibernate.property.PropertyAccessor;
import org.hibernate.property.Setter;

/**
 * Hibernate属性访问器: 取值用Hibernate的BasicPropertyAccessor, 赋值用MySetter,
 * 按小写属性名从MethodManager取set方法, 并把值转换为set方法的参数类型。
 * 映射中以 access="renralio.core.MyPropertyAccessor" 或 default-access 指定。
 */
public class MyPropertyAccessor implements PropertyAccessor {

	private PropertyAccessor basic = new BasicPropertyAccessor();

	public Getter getGetter(Class theClass, String propertyName) {
		return basic.getGetter(theClass, propertyName);
	}

	public Setter getSetter(Class theClass, String propertyName) {
		// The lookup uses the lower-cased name, so mapping names that differ only in case, such as
		// "Quantity" and "quantity", reach the same entry.
		Method method = (Method) MethodManager.getMap(theClass).get(propertyName.toLowerCase());
		return new MySetter(theClass, method, propertyName);
	}
}
