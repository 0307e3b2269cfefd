/*
 * Hibernate property setter that converts the incoming value to the setter's parameter type before
 * invoking it by reflection. Conversion mostly goes through the value's string form, and every
 * reflection failure is rethrown as PropertyAccessException carrying the class and property name.
 */
package renralio.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Timestamp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.PropertyAccessException;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.property.Setter;

class MySetter implements Setter{
   private Class clazz;
   private final transient Method method;
   private final String propertyName;
   

   Log log = LogFactory.getLog(MySetter.class);
   
   MySetter(Class clazz, Method method, String propertyName) {
      this.clazz = clazz;
      this.method = method;
      this.propertyName = propertyName;
   }

   public void set(Object target,Object value,SessionFactoryImplementor factory) throws HibernateException{
       try{
           //如果赋值对象为null,且目标属性为原始类型,将非空参设置为"0",进入根据参数类型解析阶段
           //后,就变为原始数据的默认值0,与默认设置的一致,方便后续转换
           if (value==null && method.getParameterTypes()[0].isPrimitive()){
               // Null for a primitive parameter becomes "0", which the parsing below turns into 0,
               // 0L, 0.0 or false.
               value = "0";
           }
          //处理基本类型不匹配问题，如int，long等
          if (value!=null) {
              Class destType = method.getParameterTypes()[0];             
              // A primitive class never equals the class of a boxed value, so every non-null value
              // for a primitive setter takes this branch. For example Integer 5 for an int setter
              // becomes "5", then 5.
              if  (destType.isPrimitive()&&(!destType.equals(value.getClass()))) {
                  //处理原始类型
                  if (destType.equals(int.class)){
                      // A value that does not parse, such as "12.5" for an int, throws
                      // NumberFormatException, which is an IllegalArgumentException and so ends in
                      // the last catch.
                      value = Integer.parseInt(""+value);
                  }else if (destType.equals(long.class)){
                      value = Long.parseLong(""+value);
                  }else if (destType.equals(double.class)){
                      value = Double.parseDouble(""+value);
                  }else if (destType.equals(boolean.class)){
                  	// "1" and "true" (ignoring case) are true, as "0" is the false default for null.
                  	value = "1".equals(""+value) || Boolean.parseBoolean(""+value);
                  }
              }else if (destType.equals(String.class)){
                  value = value+"";
              }else if (destType.equals(Timestamp.class)){
               // A java.sql.Date prints as a date only, which Timestamp.valueOf rejects, so it is
               // first turned into a Timestamp whose string form does parse.
               if (value instanceof Date){
                       value = new Timestamp(((Date)value).getTime());
               }
               value = Timestamp.valueOf(value+"");
              }else if (destType.equals(Integer.class)){
                  value = Integer.parseInt(value+"");
              }else if (destType.equals(Long.class)){
                  value = Long.parseLong(value+"");
              }else if (destType.equals(Double.class)){
                  value = Double.parseDouble(value+"");
              }
          }
          // Types not handled above are passed as they are; a mismatch then surfaces from invoke
          // as IllegalArgumentException.
          method.invoke(target, new Object[] {value});
         
      } catch (NullPointerException npe) {
         if ( value==null && method.getParameterTypes()[0].isPrimitive() ) {
            throw new PropertyAccessException(
               npe,
               "Null value was assigned to a property of primitive type", 
               true,
               clazz,
               propertyName
            );
         } else {
            throw new PropertyAccessException(
               npe,
               "NullPointerException occurred while calling", 
               true,
               clazz,
               propertyName
            );
         }
      } catch (InvocationTargetException ite) {
         // The setter itself threw; its exception is kept as the cause.
         throw new PropertyAccessException(
            ite,
            "Exception occurred inside", 
            true,
            clazz,
            propertyName
         );
      } catch (IllegalAccessException iae) {
         throw new PropertyAccessException(
            iae,
            "IllegalAccessException occurred while calling", 
            true,
            clazz,
            propertyName
         );
      } catch (IllegalArgumentException iae) {
         // This path also receives parse failures from the conversions above; the logged actual
         // type is then that of the value before conversion.
         if ( value==null && method.getParameterTypes()[0].isPrimitive() ) {
            throw new PropertyAccessException(
               iae,
               "Null value was assigned to a property of primitive type", 
               true,
               clazz,
               propertyName
            );
         } else {
    		log.error("IllegalArgumentException in class: " + clazz.getName() + ", setter method of property: " + propertyName);
    		log.error("expected type: " + method.getParameterTypes()[0].getName() + ", actual value: " + (value==null?null:value.getClass().getName()));
            throw new PropertyAccessException(
               iae,
               "IllegalArgumentException occurred while calling", 
               true,
               clazz,
               propertyName
            );
         }
      }
   }

   /**
    * The name returned is the setter method's, not the property's.
    */
   public String getMethodName() {
      return method.getName();
   }

   public Method getMethod() {
      return method;
   }
}
