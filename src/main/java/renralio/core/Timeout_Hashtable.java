/*
 * Hashtable whose values expire timeout_seconds after they were last put or read. put wraps each
 * value in a cache_item stamped with the current time. get and containsKey go through cache_get,
 * which refreshes the stamp on a hit and removes an expired entry. Other inherited methods, such
 * as values, see the raw cache_item wrappers.
 */
package renralio.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/********************
 * 缓存使用
 */
public class Timeout_Hashtable extends Hashtable {

	class cache_item {
		Object v;

		long put_time;

		cache_item(Object v) {
			put_time = System.currentTimeMillis();
			this.v = v;
		}
	}

	/**
	 * Initial capacity is 1000, and the field initializer's 15 is replaced by the constructor
	 * argument.
	 */
	public Timeout_Hashtable(int timeout_seconds) {
		super(1000);
		this.timeout_seconds = timeout_seconds;
	}

	protected int timeout_seconds = 15;

	public Object put(Object key, Object value) {
		Object result = super.put(key, new cache_item(value));
		// Unwraps the previous value so callers get back what they stored, not the wrapper.
		if (result != null && result instanceof cache_item) {
			result = ((cache_item) result).v;
		}
		return result;
	}

	protected Object cache_get(Object key) {
		cache_item result = (cache_item) super.get(key);
		if (result != null) {
			long now = System.currentTimeMillis();
			// With timeout_seconds 15, an entry last touched 14999 ms ago gives 14 < 15, so it is
			// returned and its stamp reset. One touched 15000 ms ago gives 15 and is removed.
			if(((now - result.put_time) / 1000) < timeout_seconds){
				result.put_time = now;
				return result.v;
			}
			this.remove(key);//超时强制从缓存中移除
			result = null;
		}
		return result;
	}

	public Object get(Object key) {
		return cache_get(key);
	}
	public boolean containsKey(Object key){
		if(this.cache_get(key) != null)
			return true;
		return false;
	}
	/**
	 * Returns only unwrapped live values, without removing expired entries or refreshing stamps.
	 */
	public Collection getValues(){
		Collection values = this.values();
		ArrayList list = new ArrayList();
		long now = System.currentTimeMillis();
		Iterator it = values.iterator();
		while(it.hasNext()){
			cache_item item = (cache_item)it.next();
			if(((now - item.put_time) / 1000) < timeout_seconds)
				list.add(item.v);
		}
		return list;
	}
}
