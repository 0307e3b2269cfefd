package renralio.core;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * Most methods declare Spring's DataAccessException, which is unchecked, so callers are not forced
 * to catch it.
 */
public interface BaseDao {
    public void clear() throws DataAccessException;
	
	public void delete(Object entity) throws DataAccessException;
	
	public void deleteAll(Collection entities) throws DataAccessException;
	
	public void flush() throws DataAccessException;
	
	/**
	 * No exception is declared here. ReadOnlyDao redeclares this method with DataAccessException,
	 * which changes nothing for callers.
	 */
	public List find(String queryString);

	/**
	 * Looks up by entity name string, while get below takes the mapped Class.
	 */
	public Object load(String entityName, Serializable id) throws DataAccessException;
	public Object get(Class clazz, Serializable id) throws DataAccessException;
	
	public List loadAll(Class clazz) throws DataAccessException;
	public void load(Object entity, Serializable id) throws DataAccessException;
	
	public Serializable save(Object entity) throws DataAccessException;
	
	public void update(Object entity) throws DataAccessException;
	
	public void merge(Object entity) throws DataAccessException;
	
	public void saveOrUpdate(Object entity) throws DataAccessException;
	
	

	
	
   
	/**
	 * 通用查询方法.
	 * 
	 * @param modelClass
	 *            实体类
	 * @param nvlMap
	 *            查询条件，key值为查询属性名称，value为属性值。 注：如果想进行模糊查询，则key值为形如
	 *            "name_like"的属性名称
	 * @return Model列表
	 * @throws DataAccessException
	 *             当发生Hibernate底层错误时抛出
	 */
	public List queryModelDatas(Class modelClass, Map nvlMap);

	/**
	 * 通用查询方法.
	 * 
	 * @param modelClass
	 *            实体类
	 * @param nvlMap
	 *            查询条件，key值为查询属性名称，value为属性值。 注：如果想进行模糊查询，则key值为形如
	 *            "name_like"的属性名称
	 * @param orderString
	 *            排序条件
	 * @return Model列表
	 * @throws DataAccessException
	 *             当发生Hibernate底层错误时抛出
	 */
	public List queryModelDatas(Class modelClass, Map nvlMap, String orderString);

	/**
	 * 返回指定条件下第pageNo页的数据.
	 * 
	 * @param classname
	 *            实体类
	 * @param condition
	 *            该实体类的筛选条件
	 * @param order
	 *            该实体类的排序方式
	 * @param pageNo
	 *            页号(1..)
	 * @param pageSize
	 *            页面大小
	 * @return 该页的数据列表
	 */
	public List queryModelDatas4Page(Class classname, Map condition,
			String order, int pageNo, int pageSize);

	/**
	 * 通用查询方法.
	 * 
	 * @param modelClass
	 *            实体类
	 * @param nvlMap
	 *            查询条件，key值为查询属性名称，value为属性值。 注：如果想进行模糊查询，则key值为形如
	 *            "name_like"的属性名称
	        
	 * @return 记录总数
	 * @throws DataAccessException
	 *             当发生Hibernate底层错误时抛出
	 */
	public int queryModelDatasCount(Class modelClass, Map nvlMap)
			;

    /**
     * Three forms: no arguments, arguments with no result, and arguments returning rows as a List.
     */
    public void callProcedure(String procedureName);
	
	public void callProcedure(String procedureName,Object[] params);
	
	public List callProcedureForQuery(String procedureName,Object[] params);
	
	/**
	 * dataprovider 调用的存储过程中，如果有分组排序等条件，应该在该方法中为dataprovider创造符合条件的sql语句
	 * @param params 包含排序条件，查询条件的数组
	 * @return 包含原始过程名称，新的查询语句的数组
	 */
	public String[] makeDataProviderSQL(Object[] params);
	
	/**
	 * 通过PB方式生成的sql，通过DAO层执行
	 */
	public List findBySql(String sql, Class[] types) ;
	/**
	 * Returns an int count for the given SQL, unlike findBySql, which returns rows.
	 */
	public int findCountBySql(String sql);
	
	/**
	 * 通过PB方式生成的sql，通过DAO层执行
	 */
	public List findBySql(String sql);
	/**
	 * A call passing one Object[] argument resolves to the array overload below, so an array meant
	 * as a single value must be wrapped in another array.
	 */
	public List find(String hqlString, Object value);
	public List find(String queryString, Object[] values);
	public List findByNamedProc(String procName, Object[] params);
	public List findBySql1(String sql);	
	/**
	 * executeSQL takes native SQL and executeHQL takes HQL, although its parameter is also named
	 * sql.
	 */
	public int executeSQL(String sql);
	public int executeHQL(String sql) ;
}
