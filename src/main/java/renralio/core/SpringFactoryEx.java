/*
 * Instance form of SpringFactory: each object holds its own context and ProxyHelper, so several
 * contexts can exist side by side. load builds the context only once per instance and must run
 * before getBean and openSession. Typed lookups, whether direct or through the context, return
 * beans wrapped by makeProxy.
 */
package renralio.core;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SpringFactoryEx {

	/**
	 * Spring上下文。
	 */
	public ApplicationContext ctx;
	private ProxyHelper cp;

	public Object getBean(String beanName) {
		return ctx.getBean(beanName);
	}
	
	public Object getBean(String beanName, Class destClass) {
		Object obj = ctx.getBean(beanName);
		if(obj != null){
			if(cp == null){//单例模式  
				cp = new ProxyHelper();
			}			
			obj = cp.makeProxy(obj, destClass);
		}
		return obj;
	}	
	
	public  Session openSession(){
		SessionFactory factory = (SessionFactory)getBean("sessionFactory");
		return factory.openSession();
	}

	/**
	 * 初始化Spring上下文。
	 * 装载Spring的XML配置文件。
	 * @param xmls 所有的Spring的xml配置文件
	 */
	public  void load(String[] xmls){
		if(ctx == null){
			// The anonymous subclass captures this instance, so the context override and this
			// object's getBean share the same cp.
			ctx = new ClassPathXmlApplicationContext(xmls){
				public Object getBean(String beanName, Class requiredType) 
						throws BeansException {
					Object obj = super.getBean(beanName);
					if(obj != null){
						if(cp == null){//单例模式  
							cp = new ProxyHelper();
						}			
						obj = cp.makeProxy(obj, requiredType);
					}
					return obj;
				}				
			};
		}//初始化环境			
	}
	
}
