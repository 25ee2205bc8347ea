/*
 * Keeps a macro's keystrokes in memory and loads or stores them as a text file named after the
 * macro. create builds the path from the application directory, reads a count line, then calls
 * Keystroke.read once per keystroke. save writes the same layout in the same order, so a saved
 * macro loads back unchanged. Editing goes through add and remove by index, which MacroModel calls
 * for the list shown on screen.
 */
package com.fendador.application.toolcrib.xkey;

import com.fendador.util.Utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;

/**
 * A named list of keystrokes that X-Key plays after typing a reading. A macro is kept as the file
 * &lt;name&gt;.xkm in the macro directory: a line with the number of keystrokes, then each keystroke.
 */
public class Macro
{
	private static final String MACRO_DIRECTORY = "macros";
	private static final String MACRO_EXTENSION = ".xkm";

	private String		m_strName;
	private ArrayList	m_alKeystrokes = new ArrayList();

	private Macro(String strName)
	{
		m_strName = strName;
	}

	/**
	 * @return the directory that holds the macro files, "macros" in the application's directory
	 */
	public static String getMacroDirectory()
	{
		return new File(Utility.getAppPath(), MACRO_DIRECTORY).getPath();
	}

	/**
	 * @return the full path of the file of the named macro
	 */
	public static String getFileName(String strName)
	{
		return new File(getMacroDirectory(), strName + MACRO_EXTENSION).getPath();
	}

	/**
	 * @param strFileName the path of a macro file, for example "macros/Next row.xkm"
	 * @return the name of its macro, for example "Next row"
	 */
	public static String convertFileNameToMacroName(String strFileName)
	{
		String strName = new File(strFileName).getName();
		// The path must end in .xkm because the last four characters are cut whatever they are:
		// "Next row.xkm" has 12 characters and gives its first 8, "Next row".
		return strName.substring(0, strName.length() - MACRO_EXTENSION.length());
	}

	/**
	 * Loads the named macro from its file. A macro without a file is empty; a file that cannot be
	 * read gives the keystrokes read before the failure.
	 */
	public static Macro create(String strName)
	{
		Macro macro = new Macro(strName);
		File file = new File(getFileName(strName));
		if (file.exists())
		{
			try
			{
				LineNumberReader in = new LineNumberReader(new FileReader(file));
				try
				{
					// An empty file gives a null line, which parseInt rejects; the catch below
					// then returns the macro with no keystrokes.
					int iCount = Integer.parseInt(in.readLine());
					for (int n = 0; n < iCount; n++)
					{
						macro.m_alKeystrokes.add(Keystroke.read(in));
					}
				}
				finally
				{
					in.close();
				}
			}
			catch (Exception ex)
			{
				System.err.println("Macro.create: cannot read " + file + " (" + ex + ")");
			}
		}
		return macro;
	}

	/**
	 * Writes the macro to its file, creating the macro directory if needed.
	 */
	public void save() throws IOException
	{
		File file = new File(getFileName(m_strName));
		// The macro directory may not exist yet at the first save.
		file.getParentFile().mkdirs();
		// FileWriter replaces any earlier file with the same name.
		BufferedWriter out = new BufferedWriter(new FileWriter(file));
		try
		{
			out.write(Integer.toString(m_alKeystrokes.size()));
			out.newLine();
			for (int n = 0; n < m_alKeystrokes.size(); n++)
			{
				getKeystroke(n).save(out);
			}
		}
		finally
		{
			out.close();
		}
	}

	public String getName()
	{
		return m_strName;
	}

	public int getKeystrokeCount()
	{
		return m_alKeystrokes.size();
	}

	public Keystroke getKeystroke(int index)
	{
		return (Keystroke)m_alKeystrokes.get(index);
	}

	/**
	 * index runs from 0 to the keystroke count, and an index equal to the count appends.
	 */
	public void add(int index, Keystroke keystroke)
	{
		m_alKeystrokes.add(index, keystroke);
	}

	public void remove(int index)
	{
		m_alKeystrokes.remove(index);
	}
}
