/*
 * Strips the text around a number out of an instrument reading, either one character at a time or
 * one word at a time.
 */
package com.fendador.util;

/**
 * Filters for the text of instrument readings.
 */
public class StringManipulator
{
	/**
	 * Filter out all the non-numeric characters except for the decimal point (e.g. "L 24.0 " will be
	 * returned as "24.0"). A minus sign is part of a number and stays, so "a -1.25" gives "-1.25".
	 *
	 * @param strData The reading.
	 * @return The digits, decimal points and minus signs of the reading, in order.
	 */
	public static String filterNonNumerics(String strData)
	{
		StringBuffer strbuf = new StringBuffer(strData.length());
		for (int i = 0; i < strData.length(); i++)
		{
			char ch = strData.charAt(i);
			// Every '.' and '-' is kept wherever it stands, so "v1.2-3" gives "1.2-3".
			if (Character.isDigit(ch) || ch == '.' || ch == '-')
			{
				strbuf.append(ch);
			}
		}
		return strbuf.toString();
	}

	/**
	 * Filter out words starting with alpha characters with the exception of E in the 24 precision
	 * case (e.g. "L 24.0 " will be returned as "24.0"). Words are separated by whitespace; an
	 * exponent word such as "E+01" or "E-3" is kept. The words kept are joined by single spaces.
	 *
	 * @param strData The reading.
	 * @return The words of the reading that do not start with a letter.
	 */
	public static String filterAlphaWords(String strData)
	{
		StringBuffer strbuf = new StringBuffer(strData.length());
		// Trimming first keeps split from producing a leading empty word. An all-blank reading
		// still produces one empty word, which the check below skips.
		String[] strWords = strData.trim().split("\\s+");
		for (int i = 0; i < strWords.length; i++)
		{
			String strWord = strWords[i];
			// Example: "L 24.0 E+01 mm" keeps "24.0 E+01".
			if (strWord.length() == 0 || (Character.isLetter(strWord.charAt(0)) && !isExponent(strWord)))
			{
				continue;
			}
			if (strbuf.length() > 0)
			{
				strbuf.append(' ');
			}
			strbuf.append(strWord);
		}
		return strbuf.toString();
	}

	private static boolean isExponent(String strWord)
	{
		// Only an uppercase E followed by a digit or a sign counts: "e-3" and "Err" are dropped,
		// and "E5" is kept.
		return strWord.length() > 1 && strWord.charAt(0) == 'E' &&
			(Character.isDigit(strWord.charAt(1)) || strWord.charAt(1) == '+' || strWord.charAt(1) == '-');
	}
}
