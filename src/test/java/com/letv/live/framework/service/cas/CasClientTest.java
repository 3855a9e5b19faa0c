/*
 * Calls the CAS client for a known and an unknown ticket, and feeds the parser fixed JSON to check
 * how permission types and an error answer are read.
 */
package com.letv.live.framework.service.cas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Against the CAS stand-in that scripts/services.sh starts (stubs/cas/tickets.txt). */
public class CasClientTest {
	private static final String URL = "/api/authentications/";

	@Test
	public void knownTicketGivesItsUser() throws Exception {
		// Post takes the form as alternating name and value entries.
		Message msg = new CasClient().Post(URL, new String[] { "q", "auth_by_ticket", "ticket", "ST-editor-1" });
		AuthenticationBase auth = Parser.parseAuthentication(msg.getContent());
		assertEquals("editor", auth.getUser().getName());
		assertEquals(0, auth.getPermission().size());
	}

	/**
	 * An unknown ticket makes Post itself throw, before any parsing.
	 */
	@Test(expected = AuthenticationException.class)
	public void unknownTicketIsRefused() throws Exception {
		new CasClient().Post(URL, new String[] { "q", "auth_by_ticket", "ticket", "ST-nobody" });
	}

	@Test
	public void permissionFlagsAreReadAsBits() throws Exception {
		AuthenticationBase auth = Parser.parseAuthentication("{\"user\":{\"name\":\"u\"},\"permissions\":"
				+ "[{\"resourceId\":\"r1\",\"permissionType\":3},{\"resourceId\":\"r2\",\"permissionType\":1}]}");
		// Type 3 is expected to grant CHILDREN on r1, while type 1 does not grant
		// SELF_AND_CHILDREN on r2.
		assertEquals(true, auth.isValid("r1", PermissionType.CHILDREN));
		assertEquals(false, auth.isValid("r2", PermissionType.SELF_AND_CHILDREN));
		try {
			Parser.parseAuthentication("{\"error\":\"x\"}");
			fail("an answer without a user is refused");
		} catch (AuthenticationException expected) {
		}
	}
}
