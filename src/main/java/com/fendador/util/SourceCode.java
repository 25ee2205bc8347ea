/*
 * Captures the creator's file and line once, from a stack trace taken in the constructor, and
 * returns them through getters.
 */
package com.fendador.util;

/**
 * The place in the source where this object was created: the file name and the line number, which
 * events and error messages carry as their module name and line.
 */
public class SourceCode
{
	public SourceCode()
	{
		// Element 0 is this constructor; element 1 is the code that created the object.
		StackTraceElement[] elements = new Throwable().getStackTrace();
		if (elements.length > 1)
		{
			// The file name may be null when the class carries no debug information, and a line
			// number below 0 means the line is unknown.
			m_strModuleName = elements[1].getFileName();
			m_iModuleLineNumber = elements[1].getLineNumber();
		}
	}

	public String getModuleName()
	{
		return m_strModuleName;
	}

	public int getModuleLineNumber()
	{
		return m_iModuleLineNumber;
	}

	private String m_strModuleName = "";
	private int m_iModuleLineNumber = 0;
}
