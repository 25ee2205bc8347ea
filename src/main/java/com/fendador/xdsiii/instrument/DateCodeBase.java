package com.fendador.xdsiii.instrument;

/**
 * Holds the month and day shared by both date code forms. Subclasses supply the year fields,
 * getYear and getAsString.
 */
public abstract class DateCodeBase implements IDateCode
{
	/**
	 * The values for the compare method for dates.
	 */
	final protected int DATECODE_EQ = 0;
	/**
	 * These match the -1, 0 and 1 that IDateCode documents for compare.
	 */
	final protected int DATECODE_LT = -1;
	final protected int DATECODE_GT = 1;

	/**
	 * The month, encoded as a char.
	 */
	protected char m_chMonth = '-';

	/**
	 * The 0th digit of the two-digit day.
	 */
	protected char m_chDay1 = '-';

	/**
	 * The 1st digit of the two-digit day.
	 */
	protected char m_chDay2 = '-';

	/**
	 * Compare this date code to the one given.
	 *
	 * @param dcToCompare The date code to compare to this one.
	 *
	 * @return DATECODE_LT if this < dcToCompare.
	 * DATECODE_EQ if this == dcToCompare.
	 * DATECODE_GT if this > dcToCompare.
	 */
	public int compare(final IDateCode dcToCompare)
	{
		// Orders by the integer values of getYear, then getMonth, then getDay, not by the
		// characters, so each form's own getYear scale applies.
		if (getYear() < dcToCompare.getYear())
		{
			return DATECODE_LT;
		}
		else if (getYear() > dcToCompare.getYear())
		{
			return DATECODE_GT;
		}
		else
		{
			if (getMonth() < dcToCompare.getMonth())
			{
				return DATECODE_LT;
			}
			else if (getMonth() > dcToCompare.getMonth())
			{
				return DATECODE_GT;
			}
			else
			{
				if (getDay() < dcToCompare.getDay())
				{
					return DATECODE_LT;
				}
				else if (getDay() > dcToCompare.getDay())
				{
					return DATECODE_GT;
				}
				else
				{
					return DATECODE_EQ;
				}
			}
		}
	}

	/**
	 * Format the date as a string.
	 *
	 * @return The representation of the date code as a string.
	 */
	public String toString()
	{
		// An unset code therefore prints as dashes, and an all-zero code as asterisks.
		return getAsString();
	}

	/**
	 * Return the month, starting conventionally at month one.
	 *
	 * @return The integer equivalent of the month.
	 */
	public int getMonth()
	{
		// '1' to '9' give 1 to 9, and 'A' to 'C' give 10 to 12. Any other character above '9'
		// takes the lowercase branch, where 'a' gives 10.
		int iMonth = m_chMonth - '0';

		if (m_chMonth > '9')
		{
			if (m_chMonth >= 'A' && m_chMonth <= 'C')
			{
				iMonth = m_chMonth - 'A' + 10;
			}
			else
			{
				iMonth = m_chMonth - 'a' + 10;
			}
		}

		return iMonth;
	}

	/**
	 * Return the day, starting conventionally at day one.
	 *
	 * @return The integer equivalent of the day.
	 */
	public int getDay()
	{
		// Two decimal digits with no range check. For example, "07" gives 7.
		final int iDay = (m_chDay1 - '0') * 10 + (m_chDay2 - '0');

		return iDay;
	}

	/**
	 * Determine if the two date codes are equal.
	 *
	 * @param dcToCompare The date code to compare to this one.
	 *
	 * @return true if this == dcToCompare.
	 * False otherwise.
	 */
	public boolean isEqual(final IDateCode dcToCompare)
	{
		return compare(dcToCompare) == DATECODE_EQ;
	}

	/**
	 * Determine if this date code is later than the one given.
	 *
	 * @param dcToCompare The date code to compare to this one.
	 *
	 * @return true if this > dcToCompare.
	 * False otherwise.
	 */
	public boolean isGreater(final IDateCode dcToCompare)
	{
		return compare(dcToCompare) == DATECODE_GT;
	}

	/**
	 * Determine if this date code is earlier than the one given.
	 *
	 * @param dcToCompare The date code to compare to this one.
	 *
	 * @return true if this < dcToCompare.
	 * False otherwise.
	 */
	public boolean isLess(final IDateCode dcToCompare)
	{
		return compare(dcToCompare) == DATECODE_LT;
	}
}
