/*
 * Query and update helper built on Spring's HibernateTemplate, covering native SQL, HQL, named
 * queries, paging, stored procedures and plain entity operations. Most methods run inside a
 * HibernateCallback, so the template supplies the Session and turns Hibernate and SQL exceptions
 * into Spring's DataAccessException types. The queryModelDatas methods build a single-table query
 * and its positional parameter list with QueryHelper, then pass both to find or getListForPageHQL.
 * Stored-procedure calls use raw JDBC CallableStatements from the session's connection, take their
 * call text and parameter binding from QueryHelper, and convert rows with ResultSetHelper.
 */
package renralio.core;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import renralio.core.helper.QueryHelper;
import renralio.core.helper.ResultSetHelper;

public class ReadOnlyDaoHibernate extends HibernateDaoSupport 
						implements ReadOnlyDao {
 
	
	/**
	 * Runs native SQL and maps each row onto the given entity classes with addEntity, in array
	 * order. With one class each element is an entity; with several, each element is an Object[]
	 * with one instance per class. classes must not be null.
	 */
	public List findBySql(String sql, final Class[] classes){
	
		// The anonymous callback can only capture final locals, so the argument is copied into
		// one.
		final String ss = sql;
		return (List)getHibernateTemplate().execute(
			new HibernateCallback() {   
				public Object doInHibernate(Session session)
							 		throws HibernateException, SQLException 
				{  
					SQLQuery query = session.createSQLQuery(ss);					
					for(int i=0; i< classes.length; i++)
						query.addEntity(classes[i]);

					return query.list();
				}    
			}
		);			
	}
	 
	/**
	 * Runs native SQL that should return a single numeric cell, such as select count(*), and
	 * returns it as an int. Only the first row is read, and an empty result makes list.get(0)
	 * throw. A multi-column first row comes back as an Object[]; like a null or non-numeric value,
	 * it yields 0.
	 */
	public int findCountBySql(String sql){
		int ret = 0;
		final String ss = sql;
		Object obj = getHibernateTemplate().execute(
			new HibernateCallback() {   
				public Object doInHibernate(Session session)
							 		throws HibernateException, SQLException 
				{  
					SQLQuery query = session.createSQLQuery(ss);
					
					List list = query.list();
					return list.get(0);
				}    
			}
		);	
		// The numeric type depends on the JDBC driver, for example BigDecimal or BigInteger. Every
		// Number is narrowed with intValue, so a value above Integer.MAX_VALUE loses its high
		// bits.
		if(obj != null){
			 if(obj instanceof BigDecimal){
				 return ((BigDecimal)obj).intValue();
			 }
			 if(obj instanceof BigInteger){
				 return ((BigInteger)obj).intValue();
			 }			 
			 if(obj instanceof Number){
				 return ((Number)obj).intValue();
			 }
		}
		return ret;
	}
	

	/**
	 * Runs native SQL with no entity mapping. Each element is a scalar for a single-column result,
	 * otherwise an Object[] per row.
	 */
	public List findBySql(String sql){

		final String ss = sql;
		return (List)getHibernateTemplate().execute(
			new HibernateCallback() {   
				public Object doInHibernate(Session session)
							 		throws HibernateException, SQLException 
				{  
					SQLQuery query = session.createSQLQuery(ss);					
					return query.list();
				}    
			}
		);			
	}

	

	/**
	 * Returns the only result of a named query with one named parameter. Zero results or more than
	 * one raise HibernateException, which the template turns into a DataAccessException.
	 */
	public Object findUniqueByNamedQuery(final String query, 
	                    final String paramName, final Object parameter) 
	                                throws DataAccessException {
		
		return getHibernateTemplate().execute(
		new HibernateCallback() {   
			public Object doInHibernate(Session session )throws HibernateException {  
			   List result = getHibernateTemplate()
			        .findByNamedQueryAndNamedParam(query,paramName,parameter);			   
			   if(result.size() == 0)
				   throw new HibernateException("No result found.");
			   // For example, two matches give the message "There are 2 results found, but unique
			   // required."
			   if(result.size() > 1)
				   throw new HibernateException(
						   "There are " + result.size() +
				            " results found, but unique required."); 
			   
			   return result.get(0);
			}    
		});
		
	}

	/**
	 * Same as the single-parameter form, with paramNames and parameters paired by index.
	 */
	public Object findUniqueByNamedQuery(final String query,
			         final String[] paramNames,final Object[] parameters) {
		
		return getHibernateTemplate().execute(							
			 new HibernateCallback() {   
				public Object doInHibernate(Session session) 
				                  throws HibernateException {  
				List result = getHibernateTemplate()
			        .findByNamedQueryAndNamedParam(query,paramNames,parameters);
				
				if(result.size() == 0)
 				   throw new HibernateException("No result found");
 			    if(result.size() > 1)
 				   throw new HibernateException("There are " + result.size() +
 				            " results found, but unique required"); 
 			     
 			   return result.get(0);
				}    
		});		
	}
		
		
		
	public List findByNamedQuery(String namedQuery) {
		return getHibernateTemplate().findByNamedQuery(namedQuery);
	}
	
	public List findByNamedQuery(String query, String paramName, Object value) {
			 return getHibernateTemplate().findByNamedQueryAndNamedParam(query,paramName,value);
	}

	public List findByNamedQuery(String query, String[] paramNames, Object[] values)
				 {
		return getHibernateTemplate().findByNamedQueryAndNamedParam(query,paramNames,values);
	}
	
	
	/**
	 * The find variants run HQL with positional ? parameters, bound in array order.
	 */
	public List find(String queryString) {
		return getHibernateTemplate().find(queryString);
	}

	public List find(String queryString, Object value) {
		return getHibernateTemplate().find(queryString, value);
	}

	public List find(String queryString, Object[] values) {
		return getHibernateTemplate().find(queryString, values);
	}
	
	/**
	 * Pages an HQL query, where page is 1-based and precord is the page size. Page 3 with precord
	 * 20 sets first result (3-1)*20 = 40 and max results 20, returning rows 41 to 60. page must be
	 * at least 1.
	 */
	public List getListForPageHQL(final String queryString, 
	                   final Object[] values,final int page, final int precord) {
		return getHibernateTemplate().executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, 
			                       SQLException{	
				Query query=session.createQuery(queryString);
				query.setFirstResult((page-1)*precord);
				query.setMaxResults(precord);
				// Values bind to positional parameters starting at index 0; null means the query
				// has no parameters.
				if(values!=null) 
					for(int i=0;i<values.length;i++) query.setParameter(i, values[i]);
				return query.list();
			}
		});
	}
	
	/**
	 * Same paging arithmetic applied to native SQL. Rows come back unmapped, as scalars or
	 * Object[].
	 */
	public List getListForPageSQL(final String queryString, 
	              final Object[] values,final int page, final int precord) {
		return getHibernateTemplate().executeFind(
			new HibernateCallback(){
			
				public Object doInHibernate(Session session) throws HibernateException,SQLException{	
			
					Query query=session.createSQLQuery(queryString);
					query.setFirstResult((page-1)*precord);
					query.setMaxResults(precord);
					if(values!=null) 
						for(int i=0;i<values.length;i++) query.setParameter(i, values[i]);
					List list=query.list();
					releaseSession(session);
					return list;
				}
			}
		);
	}
	
	/**
	 * Builds an HQL query on the entity named by modelClass's simple name, using conditions. list
	 * receives the bind values from genSingleTableSQL and is then passed as the positional
	 * parameters. If the generated text is blank, the query string stays empty.
	 */
	public List queryModelDatas(Class modelClass, Map conditions){
		// 预生成参数列表
		List list = new ArrayList();
		String sql = "";
		QueryHelper helper = new QueryHelper();
		String con = helper.genSingleTableSQL(null, modelClass.getSimpleName(), conditions, list);

		if(StringUtils.isNotBlank(con)){
			sql += con;
		}
		return this.find(sql, list.toArray());
	}
	
	/**
	 * Like the two-argument form, but order is appended as written after "order by"; for example,
	 * "name desc" gives "... order by name desc".
	 */
	public List queryModelDatas(Class modelClass, Map conditions, String order){
		// 预生成参数列表
		List list = new ArrayList();
		String sql = "";
		QueryHelper helper = new QueryHelper();
		String con = helper.genSingleTableSQL(null, modelClass.getSimpleName(), conditions, list);

		if(StringUtils.isNotBlank(con)){
			sql += con;
		}
		// 增加排序内容
		if(StringUtils.isNotBlank(order)){
			sql += " order by " + order;
		}
		return this.find(sql, list.toArray());
	}

	
	
	
	/**
	 * Pages the same query through getListForPageHQL, where currentPage is 1-based.
	 */
	public List queryModelDatas4Page(Class modelClass, Map conditions, String order, int currentPage, int pageLength){
		// 预生成参数列表
		List list = new ArrayList();
		String sql = "";
		QueryHelper helper = new QueryHelper();
		String con = helper.genSingleTableSQL(null, modelClass.getSimpleName(), conditions, list);

		if(StringUtils.isNotBlank(con)){
			sql += con;
		}
		// 增加排序内容
		if(StringUtils.isNotBlank(order)){
			sql += " order by " + order;
		}
		// 调用底层
		return this.getListForPageHQL(sql, list.toArray(),currentPage, pageLength);
	}

	/**
	 * Puts select count(*) in front of the generated text. It then parses the string form of the
	 * first list element as an int, so it relies on the count being that element.
	 */
	public int queryModelDatasCount(Class modelClass, Map conditions){
		// 预生成参数列表
		List list = new ArrayList();
		String sql = "select count(*) ";
		QueryHelper helper = new QueryHelper();
		String con = helper.genSingleTableSQL(null, modelClass.getSimpleName(), conditions, list);
		if(StringUtils.isNotBlank(con)){
			sql += con;
		}
		List l = this.find(sql, list.toArray());
		return Integer.parseInt("" + l.get(0));
	}
	
	
	
	   /**
	    * Runs a named query with args bound by position from index 0, outside the template. The
	    * session comes straight from getSession and is released in finally, even if the query
	    * throws. args must not be null.
	    */
	   public List findByNamedProc(final String procName, Object[] args){
		   
		   Session session = this.getSession();
           List list = null;
           
           try{
               Query query = session.getNamedQuery(procName);
               for(int i = 0; i < args.length; i++){
                   query.setParameter(i, args[i]);
               }
               list = query.list();
           }finally{
              releaseSession(session);
           }
           return list;
       }	
		
	public String[] makeDataProviderSQL(Object[] params)
	{
		return null;
	}
	  
	/**
	 * Calls the procedure with an empty argument array.
	 */
	public void callProcedure(String procedureName) {
		callProcedure(procedureName, new Object[0]);
	}

	/**
	 * Builds the call text with genProcedureString and prepares it on the session's JDBC
	 * connection. It then binds params with genCallableStatement and executes, closing the
	 * statement in finally even if binding or execution fails. Any result set is discarded.
	 */
	public void callProcedure(String procedureName, final Object[] params){
		final String ss = QueryHelper.genProcedureString(procedureName, params);
		getHibernateTemplate().execute(
			new HibernateCallback() {   
				public Object doInHibernate(Session session)
							 		throws HibernateException, SQLException 
				{  
					CallableStatement cs = session.connection().prepareCall(ss);
					try {
						QueryHelper.genCallableStatement(cs, params);
						cs.execute();
					} finally {
						cs.close();
					}
					return null;
				}    
			}
		);
	}

	/**
	 * Same call path, run as a query. The rows are copied into a list by rs2list before the
	 * statement closes, because closing a statement also closes its result set.
	 */
	public List callProcedureForQuery(String procedureName, 
				final Object[] params) 	{
		final String ss = QueryHelper.genProcedureString(procedureName, params);
		return (List)getHibernateTemplate().execute(
			new HibernateCallback() {   
				public Object doInHibernate(Session session)
							 		throws HibernateException, SQLException 
				{  
					CallableStatement cs = session.connection().prepareCall(ss);
					try {
						QueryHelper.genCallableStatement(cs, params);
						return ResultSetHelper.rs2list(cs.executeQuery());
					} finally {
						cs.close();
					}
				}    
			}
		);
	}

	/**
	 * load returns a proxy or fails when no row has that id, whereas get returns null for a
	 * missing id.
	 */
	public Object load(String entityName, Serializable id) 
								throws DataAccessException {
		return getHibernateTemplate().load(entityName, id);
	}

	public Object get(Class entityClass, Serializable id) 
			   					throws DataAccessException	{
		return getHibernateTemplate().get(entityClass, id);
	}

	/**
	 * Fills the given entity instance with the state of the row that has this id.
	 */
	public void load(Object entity, Serializable id) 
							throws DataAccessException	{
		getHibernateTemplate().load(entity, id);
	}

	public List loadAll(Class entityClass) throws DataAccessException	{
		return getHibernateTemplate().loadAll(entityClass);
	}

	public Serializable save(Object entity) throws DataAccessException { return getHibernateTemplate().save(entity);}
	public void delete(Object entity) throws DataAccessException { getHibernateTemplate().delete(entity); }
	public void deleteAll(Collection entities) throws DataAccessException 	{ getHibernateTemplate().deleteAll(entities); }
	public void update(Object entity) throws DataAccessException {
		getHibernateTemplate().update(entity);
	}

	public void saveOrUpdate(Object entity) throws DataAccessException {
		getHibernateTemplate().saveOrUpdate(entity);
	}

	/**
	 * flush writes the current session's pending changes to the database; clear detaches all its
	 * entities without flushing.
	 */
	public void flush() throws DataAccessException {
		getHibernateTemplate().flush();
	}

	public void clear() throws DataAccessException	{
		getHibernateTemplate().clear();
	}

	/**
	 * merge copies the entity's state onto a persistent instance. The managed instance it returns
	 * is not passed back, so the argument itself stays detached.
	 */
	public void merge(Object entity) throws DataAccessException {
		getHibernateTemplate().merge(entity);
	}
	
	/**
	 * Runs SQL through a plain JDBC Statement and converts the rows with rs2list while the
	 * statement is still open; the statement is closed in finally.
	 */
	public List findBySql1(String sql){

		final String ss = sql;
		return (List)getHibernateTemplate().execute(
			new HibernateCallback() {   
				public Object doInHibernate(Session session)
							 		throws HibernateException, SQLException 
				{  
					Connection conn = session.connection();
					Statement st = conn.createStatement();
					try {
						ResultSet rs = st.executeQuery(ss);
						return ResultSetHelper.rs2list(rs);
					} finally {
						st.close();
					}
				}    
			}
		);			
	}

	
	 /**
	  * Runs a native insert, update or delete and returns the affected row count. The count is
	  * boxed as an Integer because the callback must return an Object.
	  */
	 public int executeSQL(String sql){
		final String ss = sql;
		Object obj = getHibernateTemplate().execute(
			new HibernateCallback() {   
				public Object doInHibernate(Session session)
							 		throws HibernateException, SQLException 
				{  
					return new Integer(session.createSQLQuery(ss).executeUpdate());
				}    
			}
		);
		return ((Integer)obj).intValue();
	 }
	 /**
	  * Runs an HQL bulk update or delete and returns the affected row count.
	  */
	 public int executeHQL(String hql){
		 return getHibernateTemplate().bulkUpdate(hql);
	 }
	
}
