/*
 * Stores a printf-style format once and applies it with String.format in the US locale, so
 * decimals always use a point.
 */
package com.fendador.util;

import java.util.Locale;

/**
 * Formats values with a C printf-style format such as "%d", "%s" or "%12.6f".
 */
public class PrintfFormat
{
	/**
	 * @param strFormat The printf-style format.
	 */
	public PrintfFormat(String strFormat)
	{
		m_strFormat = strFormat;
	}

	/**
	 * Formats the values, one per conversion in the format; an Object[] supplies one value per element.
	 *
	 * @return The formatted text.
	 */
	public String sprintf(Object... objValues)
	{
		// Example: "%12.6f" with 3.5 gives "    3.500000", padded to 12 characters.
		return String.format(Locale.US, m_strFormat, objValues);
	}

	private String m_strFormat = null;
}
