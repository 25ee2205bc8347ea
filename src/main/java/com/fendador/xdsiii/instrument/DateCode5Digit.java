package com.fendador.xdsiii.instrument;

/**
 * DateCode5Digit represents a date code with a two-digit year
 * in the XDSII application.
 */
public class DateCode5Digit extends DateCodeBase
{
	/**
	 * The two digits of the year, each encoded as a char.
	 */
	private char m_chYear1 = '-';
	/**
	 * The second digit of the two-digit year.
	 */
	private char m_chYear2 = '-';

	/**
	 * Initialize the object so that it is not set to any valid value.
	 */
	public DateCode5Digit()
	{
		// '-' marks an unset field. Unset year digits give getYear (-3 * 10) + -3 + 10, which is
		// -23.
		m_chYear1 = '-';
		m_chYear2 = '-';
		m_chMonth = '-';
		m_chDay1 = '-';
		m_chDay2 = '-';
	}

	/**
	 * Initialize the object so that it represents the given string.  Cast from
	 * char to int should be used to transform the results of getYear(),
	 * getMonth(), and getDay() to base 10.
	 *
	 */
	public DateCode5Digit(final String sDateCode)
	{
		setFromStr(sDateCode);
	}

	/**
	 * Present the date code as a string.
	 *
	 * @return The representation of this date code as a string.
	 */
	public String getAsString()
	{
		final char[] szDateCode = new char[5];
		szDateCode[0] = m_chYear1;
		szDateCode[1] = m_chYear2;
		szDateCode[2] = m_chMonth;
		szDateCode[3] = m_chDay1;
		szDateCode[4] = m_chDay2;

		// An all-zero code is shown as "*****" rather than "00000".
		if (m_chYear1 == '0' && m_chYear2 == '0' && m_chMonth == '0' &&
			m_chDay1 == '0' && m_chDay2 == '0')
			return "*****";
		else
			return new String(szDateCode);
	}

	/**
	 * Construct the date code as a date code object instead of five chars.
	 *
	 * @param sDateCode the date code as a string whose first two characters are the two digits of
	 * the year, followed by the month and the two digits of the day.
	 */
	public void setFromStr(final String sDateCode)
	{
		// Needs at least five characters. A shorter string throws StringIndexOutOfBoundsException.
		setFromChars(sDateCode.charAt(0), sDateCode.charAt(1), sDateCode.charAt(2),
			sDateCode.charAt(3), sDateCode.charAt(4));
	}

	/**
	 * Not supported by this five-character date code.
	 *
	 * @param chYear The last digit of the four-digit year.
	 *
	 * @param chMonth The character month, starting the zeroth month with char '1'.
	 *
	 * @param chDay1 The first digit of the two-digit day.
	 *
	 * @param chDay2 The second digit of the two-digit day.
	 */
	public void setFromChars(final char chYear,
		final char chMonth,
		final char chDay1,
		final char chDay2)
		throws UnsupportedOperationException
	{
		// Always throws. The four-character form is handled by DateCode.
		throw new UnsupportedOperationException("Class DateCode5Digit does not support setFromChars" +
			"(char, char, char, char).");
	}

	/**
	 * Set the date code values from the characters received from the instrument.
	 *
	 * @param chYear1 The first digit of the two-digit year.
	 *
	 * @param chYear2 The second digit of the two-digit year.
	 *
	 * @param chMonth The character month, starting the zeroth month with char '1'.
	 *
	 * @param chDay1 The first digit of the two-digit day.
	 *
	 * @param chDay2 The second digit of the two-digit day.
	 */
	public void setFromChars(final char chYear1,
		final char chYear2,
		final char chMonth,
		final char chDay1,
		final char chDay2)
	{
		m_chYear1 = chYear1;
		m_chYear2 = chYear2;
		m_chMonth = chMonth;
		m_chDay1 = chDay1;
		m_chDay2 = chDay2;
	}

	/**
	 * Return the year: the two-digit year value plus 10.
	 *
	 * @return The integer equivalent of the encoded year.
	 */
	public int getYear()
	{
		// Both year characters are read as decimal digits only; unlike DateCode, letters are not
		// mapped.
		final int iYear = (m_chYear1 - '0') * 10 + (m_chYear2 - '0');

		// Adds 10 to the two-digit value. For example, "05" gives 15.
		return iYear + 10;
	}
}
