/*
 * Turns one character of a reading into a virtual key code through a fixed table; a nonzero code
 * is a key to press, and 0 means the character has no key here.
 */
package com.fendador.application.toolcrib.xkey;

import java.awt.event.KeyEvent;

/**
 * Maps the characters of a reading that are neither digits nor letters to the keys that type them
 * without Shift.
 */
public class CharToKeyCodeMapper
{
	/**
	 * @return the KeyEvent VK_ code, or 0 for a character that no unshifted key types. A CR gives
	 *         0, so a CRLF line end presses Enter once, for its LF.
	 */
	public static int GetKeyCode(char c)
	{
		// '+' and '*' map to the numeric keypad's keys, which type them without Shift; any other
		// unlisted character, letters and digits included, falls to 0.
		switch (c)
		{
			case ' ':	return KeyEvent.VK_SPACE;
			case '.':	return KeyEvent.VK_PERIOD;
			case ',':	return KeyEvent.VK_COMMA;
			case '-':	return KeyEvent.VK_MINUS;
			case '/':	return KeyEvent.VK_SLASH;
			case ';':	return KeyEvent.VK_SEMICOLON;
			case '=':	return KeyEvent.VK_EQUALS;
			case '+':	return KeyEvent.VK_ADD;
			case '*':	return KeyEvent.VK_MULTIPLY;
			case '\t':	return KeyEvent.VK_TAB;
			case '\n':	return KeyEvent.VK_ENTER;
			default:	return 0;
		}
	}
}
