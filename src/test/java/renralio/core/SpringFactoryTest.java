/*
 * Checks that the static SpringFactory returns DAO beans wrapped in logging proxies and opens
 * Hibernate sessions that see the DAO's writes. It also checks that an unexpected failure surfaces
 * with a fixed message while a ProjectException keeps its own. A second test checks that a
 * SpringFactoryEx instance holds its own context, separate from the static one, with the same
 * behaviour.
 */
package renralio.core;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.hibernate.Session;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;

import renralio.example.Item;

/**
 * The Spring context, its logging proxies and sessions.
 */
public class SpringFactoryTest {

	@Test
	public void proxiedBeansAndSessions() throws Exception {
		SpringFactory.load(new String[] { "example-context.xml" });
		StringWriter out = new StringWriter();
		Logger logger = Logger.getLogger(ProxyHelper.class);
		logger.setLevel(Level.INFO);
		logger.addAppender(new WriterAppender(new PatternLayout("%m%n"), out));

		// Asking for the bean by interface yields a JDK proxy, whereas the plain lookup yields the
		// ReadOnlyDaoHibernate itself.
		BaseDao dao = (BaseDao) SpringFactory.getBean("dao", BaseDao.class);
		assertTrue(Proxy.isProxyClass(dao.getClass()));
		assertTrue(SpringFactory.getBean("dao") instanceof ReadOnlyDaoHibernate);
		dao.save(new Item("kite", 7));
		// Before delegating, the proxy logs each call with the interface, the method and the
		// arguments' toString.
		assertTrue(out.toString().contains("calling  interface renralio.core.BaseDao.save(renralio.example.Item@"));
		Session session = SpringFactory.openSession();
		assertEquals(1, session.createQuery("from Item where name = 'kite'").list().size());
		session.close();

		try {
			dao.find("from NoSuchEntity");
			fail("unknown entity");
		} catch (RuntimeException e) {
			// An unknown entity does not surface as its Hibernate error; the message is replaced
			// with ProxyHelper.err_msg.
			assertEquals(ProxyHelper.err_msg, e.getMessage());
		}
		((ConfigurableApplicationContext) SpringFactory.ctx).getBeanFactory().registerSingleton("failing", new Callable() {
			public Object call() {
				throw new ProjectException("E9:failed");
			}
		});
		Callable failing = SpringFactory.ctx.getBean("failing", Callable.class);
		try {
			failing.call();
			fail("ProjectException expected");
		} catch (ProjectException e) {
			assertEquals("E9:failed", e.getMessage());
		}
	}

	@Test
	public void contextPerInstance() {
		SpringFactoryEx factory = new SpringFactoryEx();
		factory.load(new String[] { "example-context.xml" });
		// The instance loads a context separate from the static one, so closing it at the end
		// leaves SpringFactory.ctx usable.
		assertNotSame(SpringFactory.ctx, factory.ctx);
		BaseDao dao = (BaseDao) factory.getBean("dao", BaseDao.class);
		assertTrue(Proxy.isProxyClass(dao.getClass()));
		dao.save(new Item("instance", 1));
		Session session = factory.openSession();
		assertEquals(1, session.createQuery("from Item where name = 'instance'").list().size());
		session.close();
		((ConfigurableApplicationContext) factory.ctx).close();
	}
}
