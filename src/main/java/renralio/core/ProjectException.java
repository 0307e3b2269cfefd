/*
 * Unchecked business exception that carries a message and, optionally, the failure that caused it.
 */
package renralio.core;

/**
 * 项目业务异常, 由Err.checkError抛出, 经ProxyHelper代理原样传给调用者。
 */
public class ProjectException extends RuntimeException {

	public ProjectException(String msg) {
		super(msg);
	}

	public ProjectException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
