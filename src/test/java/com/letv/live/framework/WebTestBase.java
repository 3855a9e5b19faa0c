/*
 * Base for the controller tests. Before each test it wraps the bean named LoginFilter in a filter
 * proxy, builds MockMvc over the web context with that filter, and makes the admin session used by
 * default. Tests send requests through run, which demands status 200, or through call, which also
 * returns the body; sessionOf makes sessions for other users.
 */
package com.letv.live.framework;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.setup.MockMvcBuilders.webAppContextSetup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.DelegatingFilterProxy;

/**
 * The application's two contexts as web.xml joins them, on the real MariaDB and Redis, with the
 * LoginFilter in front of MockMvc and a session of the seeded super user "admin".
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({ @ContextConfiguration("classpath:applicationContext.xml"),
		@ContextConfiguration("classpath:spring-mvc.xml") })
public abstract class WebTestBase {
	@Autowired
	protected WebApplicationContext wac;

	protected MockMvc mvc;
	protected MockHttpSession session;

	@Before
	public void setUpMvc() throws Exception {
		// The filter bean is looked up in the parent context, built from applicationContext.xml,
		// because wac is the child context built from spring-mvc.xml.
		DelegatingFilterProxy loginFilter = new DelegatingFilterProxy("LoginFilter",
				(WebApplicationContext) wac.getParent());
		// Makes the proxy pass init and destroy on to the target filter. The init call below does
		// the filter start-up that a servlet container would otherwise do.
		loginFilter.setTargetFilterLifecycle(true);
		loginFilter.init(new MockFilterConfig(wac.getServletContext(), "LoginFilter"));
		mvc = webAppContextSetup(wac).addFilters(loginFilter).build();
		session = sessionOf("admin", true);
	}

	protected MockHttpSession sessionOf(String userId, boolean superUser) {
		MockHttpSession userSession = new MockHttpSession(wac.getServletContext());
		userSession.setAttribute(Constants.SESSION_USER_ID_PARAM, userId);
		// These two attributes are what the tests vary between users. A false flag leaves the user
		// with only the rights saved for it.
		userSession.setAttribute(Constants.SESSION_IS_SUPER_USER_PARAM, superUser);
		return userSession;
	}

	/** Performs the request in the given session and expects 200. */
	protected ResultActions run(MockHttpServletRequestBuilder r, MockHttpSession s) throws Exception {
		return mvc.perform(r.session(s)).andExpect(status().isOk());
	}

	protected ResultActions run(MockHttpServletRequestBuilder r) throws Exception {
		return run(r, session);
	}

	/** The body of a request in the admin session that answered 200. */
	protected String call(MockHttpServletRequestBuilder r) throws Exception {
		return run(r).andReturn().getResponse().getContentAsString();
	}
}
