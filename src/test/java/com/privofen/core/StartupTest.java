/*
 * Checks the state loaded at startup: project 2's status_week, the 'PRECIOS' autoresponse text,
 * and the fields of one session row.
 */
package com.privofen.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class StartupTest extends CoreTestBase {

	@Test
	void startLoadsSchedulesAutoResponsesAndActiveSessionsIntoH2() {
		assertEquals(0, h2.queryForObject("select status_week from schedule where proyect_id = 2", Integer.class));
		assertEquals("Lista de precios", h2.queryForObject("select message from autoresponse where key_word = 'PRECIOS' limit 1", String.class));
		Map<String, Object> session = h2.queryForMap("select agent_id, app_id, proyect_id, status, contact_id from session where key_id = 'KEY1-inka-old-user'");
		assertEquals(1002, session.get("agent_id"));
		assertEquals(1, session.get("status"));
		// The expected contact id comes from the contact_id SQL function for project 1 and
		// 'old-user', so no id value is hard-coded.
		assertEquals(pg.queryForObject("select contact_id(1, 'old-user')", Integer.class), session.get("contact_id"));
	}
}
