/*
 * Computes the MD5 of a string as 32 lowercase hex digits, reusing one lazily created
 * MessageDigest that getMD5Str guards with the class lock.
 */
package renralio.core.helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 用来进行安全操作的助手类:目前只有MD5散列操作
 * 
 */

public class SecurityHelper {
	
	private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',  };
	
	
	private static MessageDigest md5DigestInstance;

	private static String byteToHexString(byte[] by) {
		StringBuilder result = new StringBuilder();
		
		for (byte b : by) {
			int n ;
			
			if(b <0) {
				// Adding 256 maps a negative byte into 0–255, so -1 becomes 255 and prints as
				// "ff"; the high nibble is written first.
				n = b + 256;
			} else {
				n = b;
			}
			
			result.append(hexDigits[(n >>> 4) & 0xf]).append(
					hexDigits[n & 0xf]);
		}
		return result.toString();
	}

	/**
	 * 返回一个字符串的MD5值(16进制字符串表示)
	 * 
	 * @param str
	 *            被散列的字符串
	 * @return md5散列后的MD5值
	 */

	public static synchronized String getMD5Str(String str) {

		if (str == null) {
			throw new NullPointerException();
		}

		try {

			
			if(md5DigestInstance == null) {
				md5DigestInstance = MessageDigest.getInstance("MD5");
			}
			
			// Clears any state left from an earlier call before hashing.
			md5DigestInstance.reset();
		
			// The string is encoded with the platform default charset, so the hash of non-ASCII
			// text depends on that setting.
			md5DigestInstance.update(str.getBytes());

			byte[] md5Bytes = md5DigestInstance.digest();
			return byteToHexString(md5Bytes);

		} catch (NoSuchAlgorithmException e) {
			// Returns null only when the runtime offers no MD5 implementation.
			return null;
		}

	}
	
	public static void main(String ... args) {
		System.out.println(SecurityHelper.getMD5Str("111111"));
	}

}
