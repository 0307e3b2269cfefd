/*
 * Builds and caches, per class, a map from lower-cased property name to its public one-argument
 * set method; for example setUserName is stored under "username". When names collide after
 * lower-casing or through overloads, the last method seen wins.
 */
package renralio.core;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

class MethodManager {
    private static Map clsMap = new Hashtable();

    public static Map getMap(Class cls){
        if(clsMap.containsKey(cls)){
            return (Map)clsMap.get(cls);
        }
        Map map = new HashMap();
        Method[] methods = cls.getMethods();
        for(int i=0; i<methods.length; i++){
            if(methods[i].getParameterTypes().length!=1){ //set方法只能有一个参数
                continue;
            }
            if(methods[i].getName().startsWith("set")){
                String propName = methods[i].getName().substring(3);
                map.put(propName.toLowerCase(),methods[i]);
            }
        }
        clsMap.put(cls, map);
        return map;
    }
}
