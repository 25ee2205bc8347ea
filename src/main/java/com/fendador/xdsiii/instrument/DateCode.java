package com.fendador.xdsiii.instrument;

/**
 * DateCode contains the base functionality necessary to represent a date code
 * in the XDSII application.
 */
public class DateCode extends DateCodeBase
{
	/**
	 * The last digit of the four-digit year encoded in the 0th character as a
	 * char.
	 */
	private char m_chYear = '-';

	/**
	 * Initialize the object so that it is not set to any valid value.
	 */
	public DateCode()
	{
		// '-' marks an unset field. Unset fields give negative numbers: getYear -3, getMonth -3,
		// getDay -33.
		m_chYear = '-';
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
	public DateCode(final String sDateCode)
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
		final char[] szDateCode = new char[4];
		szDateCode[0] = m_chYear;
		szDateCode[1] = m_chMonth;
		szDateCode[2] = m_chDay1;
		szDateCode[3] = m_chDay2;

		// An all-zero code is shown as "****" rather than "0000".
		if (m_chYear == '0' && m_chMonth == '0' && m_chDay1 == '0' &&
			m_chDay2 == '0')
			return "****";
		else
			return new String(szDateCode);
	}

	/**
	 * Construct the date code as a date code object instead of four chars.
	 *
	 * @param sDateCode the date code as a string whose 0th character represents the last digit of
	 * the year, as such: 1991 would be a '1', and 2001 would be 'A'.  The like date code on the
	 * next decade would be 'B'.
	 */
	public void setFromStr(final String sDateCode)
	{
		// Needs at least four characters; any beyond the fourth are ignored. A shorter string
		// throws StringIndexOutOfBoundsException.
		setFromChars(sDateCode.charAt(0), sDateCode.charAt(1), sDateCode.charAt(2),
			sDateCode.charAt(3));
	}

	/**
	 * Set the date code values from the characters received from the instrument.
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
	{
		m_chYear = chYear;
		m_chMonth = chMonth;
		m_chDay1 = chDay1;
		m_chDay2 = chDay2;
	}

	/**
	 * Not supported by this four-character date code.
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
		throws UnsupportedOperationException
	{
		// Always throws. The five-character form is handled by DateCode5Digit.
		throw new UnsupportedOperationException("Class DateCode does not support setFromChars" +
			"(char, char, char, char, char).");
	}

	/**
	 * Return the year, starting ISO conventionally at year zero.
	 *
	 * @return The integer equivalent of the last digit of the associated four-digit year.
	 */
	public int getYear()
	{
		// '0' to '9' give 0 to 9, and letters give 10 upward in either case: 'A' and 'a' both give
		// 10, 'B' gives 11. Any other character above '9' takes the lowercase branch.
		int iYear = m_chYear - '0';

		if (m_chYear > '9')
		{
			if (m_chYear >= 'A' && m_chYear <= 'Z')
			{
				iYear = m_chYear - 'A' + 10;
			}
			else
			{
				iYear = m_chYear - 'a' + 10;
			}
		}

		return iYear;
	}
}
