package com.fendador.application.toolcrib.xkey;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.LineNumberReader;

/**
 * A key code with an optional character and a description. Equality and ordering use only the
 * description.
 */
class Keycode implements Cloneable, Comparable
	{
	public int m_theKeyCode;
	public char m_theChar;
	private String m_theDesc;

	/* Define some commonly used control keys */
	public final static Keycode Null = new Keycode(0);

	/**
	 * These values equal the matching java.awt.event.KeyEvent VK_ constants.
	 */
	public final static Keycode LEFT = new Keycode(0x25, "Left");	// left arrow key
	public final static Keycode RIGHT = new Keycode(0x27, "Right");	// right arrow key
	public final static Keycode UP = new Keycode(0x26, "Up");		// up arrow key
	public final static Keycode DOWN = new Keycode(0x28, "Down");	// down arrow key
	public final static Keycode HOME = new Keycode(0x24, "Home");	// home key
	public final static Keycode END = new Keycode(0x23, "End");		// end key

	public final static Keycode CONTROL = new Keycode(0x11, "Ctrl");	// Control key
	public final static Keycode SHIFT = new Keycode(0x10, "Shift");	// Shift key
	public final static Keycode ALT = new Keycode(0x12, "Alt");		// Alt key

	public final static Keycode ENTER = new Keycode(0x0A, "Enter");	// Enter key
	public final static Keycode TAB = new Keycode(0x09, "Tab");		// Tab key



	public Keycode( int keyCode )
		{
		m_theKeyCode = keyCode;
		// Constructors without a character argument store this fixed marker in m_theChar.
		m_theChar = '\u2020';
		m_theDesc = "--";
		}

	public Keycode( int keyCode, String desc )
		{
		m_theKeyCode = keyCode;
		m_theChar = '\u2020';
		m_theDesc = desc;
		}


	public Keycode( int keyCode, char character )
		{
		m_theKeyCode = keyCode;
		m_theChar = character;
		// The description defaults to the character itself, e.g. 'A' gives "A".
		m_theDesc = new String (new Character(m_theChar).toString());
		}

	public Keycode( int keyCode, char character, String desc )
		{
		m_theKeyCode = keyCode;
		m_theChar = character;
		m_theDesc = desc;
		}

	public int getKeycode()
		{
		return m_theKeyCode;
		}

	/**
	 * Returns the char widened to int.
	 */
	public int getChar()
		{
		return m_theChar;
		}

	public String toString()
		{
		return m_theDesc;
		}

	public Object clone()
		{
		return new Keycode(m_theKeyCode, m_theChar, m_theDesc);
		}

	public boolean equals(Object anObject)
		{
		try
			{
			Keycode rhs = (Keycode) anObject;

			// Only descriptions are compared, so keys with the same text are equal whatever their
			// codes. A null or non-Keycode argument throws inside the try and yields false.
			if( rhs.m_theDesc == null ? this.m_theDesc != null : !rhs.m_theDesc.equals(this.m_theDesc) )
				return false;
			return true;
			}
		catch( Exception e)
			{
			return false;
			}
		}

	/**
	 * Writes three lines: the description, the character as a decimal number, and the key code as
	 * a decimal number. read expects this order. 'A' with code 0x41 writes "A", "65", "65".
	 */
	public void save(BufferedWriter out) throws java.io.IOException
		{
		out.write(m_theDesc);
		out.newLine();
		out.write(Integer.toString((int)m_theChar));
		out.newLine();
		out.write(Integer.toString(m_theKeyCode));
		out.newLine();
		}

	public static Keycode read(LineNumberReader in)
		{
		// Starts from a copy of Null, so any field not read keeps Null's value.
		Keycode kc = (Keycode)Null.clone();

		try
			{
			// A failure stops reading silently and keeps the fields already read. At end of stream
			// the description becomes null, parseInt throws, and the code stays 0.
			kc.m_theDesc = in.readLine();
			kc.m_theChar = (char)Integer.parseInt(in.readLine(), 10);
			kc.m_theKeyCode = Integer.parseInt(in.readLine(), 10);
			}
		catch( Exception e )
			{
			}

		return kc;
		}

	public int compareTo(Object o)
		{
		// Orders by description, consistent with equals.
		return toString().compareTo(o.toString());
		}


}

// END CLASS DEFINITION Keycode
