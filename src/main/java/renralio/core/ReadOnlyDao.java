/*
 * Restates BaseDao's query methods with DataAccessException in their throws clauses; since it is a
 * Spring runtime exception, callers' obligations do not change. As it extends BaseDao,
 * implementations still carry the write methods such as save and delete.
 */
package renralio.core;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface ReadOnlyDao extends BaseDao {
    public List queryModelDatas(Class modelClass, Map nvlMap) throws DataAccessException;
	public List queryModelDatas(Class modelClass, Map nvlMap,String orderString) throws DataAccessException;
	/**
	 * pageNo counts from 1, as in BaseDao.
	 */
	public List queryModelDatas4Page(Class classname, Map condition,String order, int pageNo, int pageSize) throws DataAccessException;
	public List find(String queryString)  throws DataAccessException;
	public List findBySql(String sql, Class[] types)  throws DataAccessException;
	public int findCountBySql(String sql)  throws DataAccessException;
	public List findBySql(String sql) throws DataAccessException ;
	public List find(String hqlString, Object value) throws DataAccessException ;
	public List find(String queryString, Object[] values) throws DataAccessException ;
	public List findByNamedProc(String procName, Object[] params)throws DataAccessException ;
}
