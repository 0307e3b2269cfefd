package renralio.core;

public class CacheTable extends Timeout_Hashtable {

	public CacheTable() {
		// This is the default timeout. set_timeout overwrites timeout_seconds afterwards.
		super(30000000);
	}
	
	public void set_timeout(int timeout_secs){
		timeout_seconds = timeout_secs;
	}

}
