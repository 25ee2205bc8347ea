package com.fendador.xdsiii.instrument;

/**
 * DateCode supports only the four-character setFromChars and DateCode5Digit only the
 * five-character one; each throws UnsupportedOperationException for the other. compare returns -1,
 * 0 or 1, ordering by getYear, then getMonth, then getDay, and isEqual, isGreater and isLess are
 * defined through it. An unset code shows as dashes and an all-zero code as asterisks.
 */
public interface IDateCode
{
	/**
	 * Compare this date code to the one given.
	 *
	 * @param dcToCompare The date code to compare to this one.
	 *
	 * @return -1 if this < dcToCompare.
	 * 0 if this == dcToCompare.
	 * 1 if this > dcToCompare.
	 */
	int compare(final IDateCode dcToCompare);

	/**
	 * Represent the date code as a string.
	 *
	 * @return The representation of the date code as a string.
	 */
	String toString();

	/**
	 * Represent the date code as a string.
	 *
	 * @return The representation of this date code as a string.
	 */
	String getAsString();

	/**
	 * Set the date code as a string.
	 *
	 * @param sDateCode the date code as a string.
	 */
	void setFromStr(final String sDateCode);

	/**
	 * Set the date code values from the characters received from the instrument.
	 *
	 * @param chLastYearDigit The last digit of the four-digit year.
	 *
	 * @param chMonth The character month, starting the zeroth month with char 0.
	 *
	 * @param chDay1 The first digit of the two-digit day.
	 *
	 * @param chDay2 The second digit of the two-digit day.
	 */
	void setFromChars(final char chLastYearDigit, final char chMonth, final char chDay1,
		final char chDay2)
		throws UnsupportedOperationException;

	/**
	 * Set the date code values from the characters received from the instrument.
	 *
	 * @param chDecade First digit of two-digit year.
	 *
	 * @param chLastYearDigit The last digit of the four-digit year.
	 *
	 * @param chMonth The character month, starting the zeroth month with char 0.
	 *
	 * @param chDay1 The first digit of the two-digit day.
	 *
	 * @param chDay2 The second digit of the two-digit day.
	 */
	void setFromChars(final char chDecade,
		final char chLastYearDigit,
		final char chMonth,
		final char chDay1,
		final char chDay2)
		throws UnsupportedOperationException;

	/**
	 * Return the year, starting ISO conventionally at year zero.
	 *
	 * @return The integer equivalent of the last digit of the associated four-digit year.
	 */
	int getYear();

	/**
	 * Return the month, starting conventionally at month one.
	 *
	 * @return The integer equivalent of the month.
	 */
	int getMonth();

	/**
	 * Return the day, starting conventionally at day one.
	 *
	 * @return The integer equivalent of the day.
	 */
	int getDay();

	/**
	 * Determine if the two date codes are equal.
	 *
	 * @param dcToCompare The date code to compare to this one.
	 *
	 * @return true if this == dcToCompare.
	 * False otherwise.
	 */
	boolean isEqual(final IDateCode dcToCompare);

	/**
	 * Determine if this date code is later than the one given.
	 *
	 * @param dcToCompare The date code to compare to this one.
	 *
	 * @return true if this > dcToCompare.
	 * False otherwise.
	 */
	boolean isGreater(final IDateCode dcToCompare);

	/**
	 * Determine if this date code is earlier than the one given.
	 *
	 * @param dcToCompare The date code to compare to this one.
	 *
	 * @return true if this < dcToCompare.
	 * False otherwise.
	 */
	boolean isLess(final IDateCode dcToCompare);
}
