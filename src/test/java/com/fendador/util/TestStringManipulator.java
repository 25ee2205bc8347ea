/*
 * Checks the static StringManipulator filters on instrument-style readings. filterNonNumerics
 * keeps digits, the point and a sign; filterAlphaWords drops words that start with a letter but
 * keeps exponents such as E+01. Both trim surrounding spaces and line ends.
 */
package com.fendador.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The X-Key reading filters, alone and in the order MessagePusher applies them.
 */
public class TestStringManipulator
{
	@Test
	public void filterNonNumericsKeepsDigitsPointAndSign()
	{
		assertEquals("24.0", StringManipulator.filterNonNumerics("L 24.0 "));
		assertEquals("-1.25", StringManipulator.filterNonNumerics("a* -1.25\r\n"));
	}

	@Test
	public void filterAlphaWordsDropsWordsStartingWithLettersButKeepsExponents()
	{
		assertEquals("24.0", StringManipulator.filterAlphaWords("L 24.0 "));
		// L, b and Ok are dropped, and E+01 stays because it is an exponent.
		assertEquals("2.4 E+01 -3.5", StringManipulator.filterAlphaWords("L 2.4 E+01 b -3.5 Ok"));
		assertEquals("", StringManipulator.filterAlphaWords("   "));
		// Alpha words first, then the numeric filter, as MessagePusher does.
		assertEquals("12.5", StringManipulator.filterNonNumerics(StringManipulator.filterAlphaWords("D2 12.5 V")));
	}
}
