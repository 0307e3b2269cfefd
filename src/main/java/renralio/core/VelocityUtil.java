/*
 * Renders Velocity templates with values from a map. initVelocity configures the Velocity
 * singleton once, from velocity.properties on the context class loader, with flag as the guard.
 * evalute calls it first, copies the map into a VelocityContext with string keys, and merges a
 * template cached by file name in a static table.
 */
package renralio.core;

import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public  class VelocityUtil {

	public static boolean flag=false;

	public  static void initVelocity() {
		if (flag) {
			return;
		}
		try {
			// 模版装载路径
			Properties p = new Properties();
			// If velocity.properties is missing, the stream is null and Properties.load throws.
			// That is rethrown as a RuntimeException and leaves flag false, so the next call tries
			// again.
			p.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("velocity.properties"));
			Velocity.init(p);
			flag = true;
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}

	}

	private static Map templates = new Hashtable(100);
	private static Log log = LogFactory.getLog(VelocityUtil.class);

	public static String evalute(Map map, String file) {
		initVelocity();
		log.info("load velocity file=" + file);
		// 建立velocity参与对象的实例
		VelocityContext context = new VelocityContext();
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			Object obj = it.next();
			context.put(obj + "", map.get(obj)); // 把参数放入模版上下文
		}
		StringWriter out = new StringWriter();
		Template temp = null;
		try {
			// Templates are cached for the life of the process, so edits to a file are not picked
			// up after its first load.
			if (templates.containsKey(file)) {
				temp = (Template) templates.get(file);
			} else {
				temp = Velocity.getTemplate(file);
				templates.put(file, temp);
			}
			temp.merge(context, out);
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
		return out.toString();
	}

}
