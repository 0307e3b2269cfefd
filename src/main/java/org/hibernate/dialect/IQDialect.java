/*
 * Sybase dialect that also maps JDBC CHAR results to Hibernate's string type, since keys are
 * mostly strings.
 */
package org.hibernate.dialect;

import java.sql.Types;

import org.hibernate.Hibernate;

/**
 * 扩展hibernate方言中的类型映射关系.
 */
public class IQDialect extends SybaseDialect{

		@SuppressWarnings("deprecation")
		public IQDialect() {
			super();
			// 对于数据库主键，使用string型居多，在扩展方言中对mapping进行设定
			registerHibernateType(Types.CHAR, Hibernate.STRING.getName());		
		}

}
