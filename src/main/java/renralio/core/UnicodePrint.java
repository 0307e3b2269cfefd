package renralio.core;

/**
 * 输出固定字符串的unicode转义编码
 */
public class UnicodePrint {

	/********************
	 * @param args
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception {
		String title = "表一指标类型";
		for(int i=0;i< title.length();i++){
			char c = title.charAt(i);
			int code = c;
			System.out.print("\\u" + Integer.toHexString(code));
		}
	}

}
