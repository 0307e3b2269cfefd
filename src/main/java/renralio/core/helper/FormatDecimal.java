/*
 * Formats doubles with DecimalFormat objects cached by pattern, and parses numbers that may
 * contain grouping commas. The formatting and parsing methods that use the shared objects are
 * synchronized.
 */
package renralio.core.helper;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class FormatDecimal {

	private static DecimalFormat parseFormat=new DecimalFormat();
	
	/**
	 * Maps each pattern string to its DecimalFormat; gains one entry per distinct pattern and is
	 * never cleared.
	 */
	private static Map map = new HashMap(100);

	/**
	 * 特殊解决 处理2.005 -> 2.01 的问题
	 */
	public static synchronized String format(double d, String format) {
		DecimalFormat df = (DecimalFormat) map.get(format);

		if (df == null) {
			df = new DecimalFormat();
			map.put(format, df);
			df.applyPattern(format);
		}

		// Moves the value 1e-8 away from zero. For example, 2.005 is stored as a double slightly
		// below 2.005 and would round to 2.00 under DecimalFormat's default HALF_EVEN; after the
		// shift it rounds to 2.01.
		return df.format(d + Math.signum(d) * 0.00000001);
	}

	public static void main(String[] args) {
		
		System.out.println(FormatDecimal.format(72440691.506,"#,##0.00"));
		
	}
	
	public static synchronized Number parse(String source)
		throws ParseException
	{
		StringBuffer sb = new StringBuffer("");
		
		for(int i=0;i<source.length();i++)
		{
			if(source.charAt(i) != ',')
		         sb.append(source.charAt(i));
		}

		try
		{
			// Full-string validation: DecimalFormat.parse alone would accept "12abc" as 12, but
			// this check throws a ParseException at offset 0. Example: "1,234.5" is parsed as
			// "1234.5".
			Double.parseDouble(sb.toString());
		}
		catch	(Exception  ee)
		{
			throw new ParseException(source,0);
		}
			
		return parseFormat.parse(sb.toString());
	}
	
	public static double parseDouble(String source,String pattern)
	{
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.applyPattern(pattern);
		double d=0;
		try {
			// Unparseable input returns 0 after printing the stack trace.
			d = decimalFormat.parse(source).doubleValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}
}
