/*
 * Builds a macro with two keystrokes through MacroModel, saves it, and loads it again by name from
 * the macro directory, which setUp moves into a temporary folder by pointing the user.dir property
 * there. The test checks that exactly one file is written, that its name converts back to the
 * macro name, and that the keystrokes come back in model order with their keycodes. tearDown
 * restores user.dir for the tests that follow.
 */
package com.fendador.application.toolcrib.xkey;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A macro edited as the macro dialog edits it and saved is read back with the same keystrokes,
 * from the macro directory where the X-Key pane lists it.
 */
public class TestMacro
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * The user.dir in force before the test, so tearDown can restore it.
	 */
	private String m_strAppPath;

	@Before
	public void setUp()
	{
		// The macro directory is in the application's directory.
		m_strAppPath = System.getProperty("user.dir");
		// Points the application directory at the temporary folder, so the saved macro lands in a
		// folder removed after the test.
		System.setProperty("user.dir", m_folder.getRoot().getPath());
	}

	@After
	public void tearDown()
	{
		System.setProperty("user.dir", m_strAppPath);
	}

	@Test
	public void testSavedMacroLoadsWithItsKeystrokes() throws Exception
	{
		Macro macro = Macro.create("Next row");
		MacroModel model = new MacroModel();
		model.setMacro(macro);
		Keystroke ctrlShiftLeft = new Keystroke();
		ctrlShiftLeft.addKeycode(Keycode.CONTROL);
		ctrlShiftLeft.addKeycode(Keycode.SHIFT);
		ctrlShiftLeft.addKeycode(Keycode.LEFT);
		// With -1 the keystroke goes into the empty list; inserting Tab at 0 below pushes it to
		// index 1.
		model.add(-1, ctrlShiftLeft);
		Keystroke tab = new Keystroke();
		tab.addKeycode(Keycode.TAB);
		model.add(0, tab);
		// Writes the macro under the redirected directory.
		macro.save();

		File[] files = new File(Macro.getMacroDirectory()).listFiles();
		assertEquals(1, files.length);
		// The file name maps back to the macro name, which is how the X-Key pane lists it.
		assertEquals("Next row", Macro.convertFileNameToMacroName(files[0].toString()));

		// Creating a macro with a saved name loads it from disk.
		Macro loaded = Macro.create("Next row");
		assertEquals(2, loaded.getKeystrokeCount());
		assertEquals("Tab", loaded.getKeystroke(0).toString());
		assertEquals("Ctrl+Shift+Left", loaded.getKeystroke(1).toString());
		Keycode[] keycodes = loaded.getKeystroke(1).getKeycodes();
		// Keycodes keep the order they were added in: Control, Shift, then Left.
		assertEquals(KeyEvent.VK_CONTROL, keycodes[0].getKeycode());
		assertEquals(KeyEvent.VK_SHIFT, keycodes[1].getKeycode());
		assertEquals(KeyEvent.VK_LEFT, keycodes[2].getKeycode());
	}
}
