package com.u2u.jobs;

import static org.junit.Assert.assertEquals;

import com.u2u.AppTest;
import org.junit.Test;

public class LoginTest extends AppTest {
	@Test
	public void seededUserLogsIn() {
		login();
		assertEquals("U0001", prefs("user").getString("userCode", ""));
	}
}
