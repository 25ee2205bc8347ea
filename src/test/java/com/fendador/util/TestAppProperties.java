/*
 * Checks AppProperties, which reads and writes ToolCrib.properties under user.home: keys that are
 * not set read as null, -1 and false, and values that are set and saved read back after a second
 * load. setUp points user.home at a new temporary directory so the test starts with no settings
 * file, and tearDown restores the original path.
 */
package com.fendador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The settings file in the user's home: the values of absent keys, and what save writes back.
 */
public class TestAppProperties
{
	private String m_strHome;

	@Before
	public void setUp() throws Exception
	{
		m_strHome = System.getProperty("user.home");
		System.setProperty("user.home", Files.createTempDirectory("apphome").toString());
	}

	@After
	public void tearDown()
	{
		System.setProperty("user.home", m_strHome);
	}

	@Test
	public void absentKeysReadAsUnsetAndSavedValuesReadBack()
	{
		AppProperties.load();
		assertNull(AppProperties.getStringProperty("IPAddress"));
		assertEquals(-1, AppProperties.getIntProperty("TypingDelay"));
		assertFalse(AppProperties.getBooleanProperty("RunXkeyMacro"));

		AppProperties.setStringProperty("IPAddress", "127.0.0.1");
		// Zero differs from the -1 returned for a key that is not set, so reading it back shows
		// that a saved zero is not taken as unset.
		AppProperties.setIntProperty("TypingDelay", 0);
		AppProperties.setBooleanProperty("RunXkeyMacro", true);
		AppProperties.save();
		assertTrue(new File(System.getProperty("user.home"), "ToolCrib.properties").isFile());

		// The second load reads the file that save wrote, so the read-backs check what went to
		// disk.
		AppProperties.load();
		assertEquals("127.0.0.1", AppProperties.getStringProperty("IPAddress"));
		assertEquals(0, AppProperties.getIntProperty("TypingDelay"));
		assertTrue(AppProperties.getBooleanProperty("RunXkeyMacro"));
	}
}
