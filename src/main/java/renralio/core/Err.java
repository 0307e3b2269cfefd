/*
 * Turns error codes into messages and throws them as ProjectException. init must run first to load
 * the code-to-message table from a UTF-8 resource; until then translate returns the bare code. The
 * checkError variants differ in whether they log and whether they chain a cause.
 */
package renralio.core;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Err {
	
	
    
    private static Properties en_map = new Properties();
    
    private static Map cn_map = new HashMap();
    static Log log = LogFactory.getLog(Err.class);
    /**
     * Lines that are empty or start with '#' are ignored; any read failure is printed and
     * swallowed, leaving whatever entries were already loaded.
     */
    public static void init(Class cls){
        try{
            InputStream in  = cls.getResourceAsStream("/config/err_message_cn.txt");            
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line ="";
            String [] result = new String[0];
            while ((line = reader.readLine())!=null) {
                if (line.length() == 0){
                    continue;
                }
                if (line.charAt(0) != '#')
                {
                    // Splits at the first '=' only, so a message may contain '='. Lines with no
                    // '=' are skipped.
                    result = line.split("=", 2);
                    if (result.length<2) continue;
                    cn_map.put(result[0].trim(), result[1].trim());
                }
            }
            reader.close();
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
	public static void checkError(boolean exp,String msg){
		if (exp) {
			msg = translate(msg,null);
			RuntimeException exception = new ProjectException(msg);
			log.error(msg,exception);
			throw exception;
		}
	}
	
    /**
     * Unlike the two-argument form, this one throws without logging.
     */
    public static void checkError(boolean exp,String msg, Object[]args ){
        if  (exp) {
            msg = translate(msg,args);
            throw new ProjectException(msg);
        }
    }
    /**
     * Logs only the cause, not the translated message, and keeps the cause on the thrown
     * exception.
     */
    public static void checkError(Throwable ex,String msg, Object[]args ){
        msg = translate(msg,args);
        log.error(ex);
        throw new ProjectException(msg,ex);
    }
  
    public static void checkError(Throwable ex,String msg){
        msg = translate(msg,null);
        log.error(msg,ex);
        ex.printStackTrace();
        throw new ProjectException(msg,ex);
    }

    /**
     * The code is passed through err_base.code2name and that result is the key into the loaded
     * table. With a message "bad {0}" and args {"x"}, the result is the code followed by ":bad x";
     * with no entry it is the code alone.
     */
    public static String translate(String code,Object[] args){
        boolean en_lang_flag = false;
        String errmessage = null;
        String msg = err_base.code2name(code);
        if  (en_lang_flag) {
            errmessage = en_map.getProperty(msg);
        }
        else{
            errmessage = (String)cn_map.get(msg);
            if (args != null && errmessage != null) errmessage = MessageFormat.format(errmessage,args);
        }
        
        if (errmessage == null){
        	errmessage = code;
        }else {
        	errmessage = code + ":" + errmessage; 
        }
        
        return errmessage;
    }

}
