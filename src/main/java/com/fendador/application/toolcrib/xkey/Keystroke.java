/*
 * Holds the key codes of one simultaneous key press in order and moves them to and from the text
 * of a macro file. save writes a count line and then lets each Keycode save itself. read must be
 * given a reader positioned at such a count line. It consumes exactly the lines that save wrote,
 * which leaves the reader at the next keystroke.
 */
package com.fendador.application.toolcrib.xkey;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;

/**
 * One step of a macro: keys pressed together, the modifiers first and the key they modify last,
 * for example Ctrl, Shift, Left.
 */
public class Keystroke
{
	private ArrayList m_alKeycodes = new ArrayList();

	public void addKeycode(Keycode keycode)
	{
		m_alKeycodes.add(keycode);
	}

	public Keycode[] getKeycodes()
	{
		// Returns a new array on each call, so changing the array does not change the keystroke.
		return (Keycode[])m_alKeycodes.toArray(new Keycode[m_alKeycodes.size()]);
	}

	/**
	 * @return the keys joined by '+', for example "Ctrl+Shift+Left"
	 */
	public String toString()
	{
		StringBuffer strbuf = new StringBuffer();
		for (int n = 0; n < m_alKeycodes.size(); n++)
		{
			if (n > 0)
			{
				strbuf.append('+');
			}
			strbuf.append(m_alKeycodes.get(n));
		}
		return strbuf.toString();
	}

	/**
	 * Writes a line with the number of keys, then each key as Keycode.save writes it.
	 */
	void save(BufferedWriter out) throws IOException
	{
		out.write(Integer.toString(m_alKeycodes.size()));
		out.newLine();
		for (int n = 0; n < m_alKeycodes.size(); n++)
		{
			((Keycode)m_alKeycodes.get(n)).save(out);
		}
	}

	/**
	 * Reads a keystroke that save wrote.
	 */
	static Keystroke read(LineNumberReader in) throws IOException
	{
		Keystroke keystroke = new Keystroke();
		int iCount = Integer.parseInt(in.readLine());
		for (int n = 0; n < iCount; n++)
		{
			keystroke.addKeycode(Keycode.read(in));
		}
		return keystroke;
	}
}
