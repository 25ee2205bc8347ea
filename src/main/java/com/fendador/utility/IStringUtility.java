package com.fendador.utility;

/**
 * String formatting helpers. For the padding methods, 'padding' is the total result length, not
 * the count of characters added.
 */
public interface IStringUtility {
	
	/**
	 * Left-pads the original string using the character specified such that
	 * the total string length is exactly 'padding'.
	 */
	String leftPad(String original, int padding, char c);
	
	/**
	 * Right-pads the original string using the character specified such that
	 * the total string length is exactly 'padding'.
	 */
	String rightPad(String original, int padding, char c);
	
	/**
	 * Returns a left-padded decimal representation of the value specified.
	 */
	String getZeroPaddedDouble(String valueStr, int length, int scale);
	
	/**
	 * Returns a left-padded decimal representation of the double 'value'
	 * specified.
	 */
	String getZeroPaddedDouble(double value, int length, int scale);
	
	/**
	 * Returns value for number which is left padded with zeros
	 * @param paddedDouble
	 * @param length
	 * @param scale
	 * @return
	 */
	double parseZeroPaddedDouble(String paddedDouble, int length, int scale);
	
	/**
	 * Splits 'origString' into an array of chunks of size length.
	 */
	String[] splitBySize(String origString, int length);

	public abstract String getStringDouble(double dbl, int decimals);

}
