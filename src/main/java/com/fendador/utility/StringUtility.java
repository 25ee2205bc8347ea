package com.fendador.utility;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * A simple utility class for various string manipulations.
 */
public class StringUtility implements IStringUtility
{

	/**
	 * Prepend the given string with a given number of the given character.
	 *
	 * @param sToPad The string to be padded.
	 *
	 * @param iTotalLength The length desired, includes original and prepended characters.
	 *
	 * @param chPadWith The character to be prepended.
	 *
	 * @return Returns the original string with iTotalLength-sToPad.length() characters
	 * chPadWith prepended.
	 */
	public String leftPad(final String sToPad, final int iTotalLength, final char chPadWith)
	{
		// The result is never shorter than sToPad and never truncated, so an iTotalLength at or
		// below its length returns the text unchanged. A null sToPad makes StringBuffer throw a
		// NullPointerException.
		final StringBuffer strbuf = new StringBuffer(sToPad);

		while (strbuf.length() < iTotalLength)
		{
			// Each pass adds one character at the front. For example, "7" with length 3 and '0'
			// gives "007".
			strbuf.insert(0, chPadWith);
		}

		return strbuf.toString();
	}

	/**
	 * Append the given string with a given number of the given character.
	 *
	 * @param sToPad The string to be padded.
	 *
	 * @param iTotalLength The length desired, includes original and appended characters.
	 *
	 * @param chPadWith The character to be appended.
	 *
	 * @return Returns the original string with iTotalLength-sToPad.length() characters
	 * chPadWith appended.
	 */
	public String rightPad(final String sToPad, final int iTotalLength, final char chPadWith)
	{
		final StringBuffer strbuf = new StringBuffer(sToPad);

		while (strbuf.length() < iTotalLength)
		{
			// Each pass appends one character. For example, "ab" with length 4 and '*' gives
			// "ab**".
			strbuf.insert(strbuf.length(), chPadWith);
		}

		return strbuf.toString();
	}

	/**
	 * Prepend the given string representing a double with a given number of the given character.
	 * If the string does not already have an expansion, one will be added.
	 *
	 * @param sFloatingPoint The string to be padded.
	 *
	 * @param iTotalWholeNumberPlaces The length desired of the whole number portion.
	 *
	 * @param iTotalRightSidePlaces The length desired of the expanded portion.
	 *
	 * @return A string with iTotalWholeNumberPlaces - [currentlength] characters prepended, and
	 * iTotalRightSidePlaces - [currentlength] characters appended.
	 */
	public String getZeroPaddedDouble(final String sFloatingPoint,
		final int iTotalWholeNumberPlaces,
		final int iTotalRightSidePlaces)
	{
		// A null string or non-numeric text makes parseDouble throw before any formatting.
		final double dToCreate = Double.parseDouble(sFloatingPoint);

		return getZeroPaddedDouble(dToCreate, iTotalWholeNumberPlaces, iTotalRightSidePlaces);
	}

	/**
	 * Prepend the given floating point number with a given number of the given character.
	 *
	 * @param dFloatingPointToPad The floating point value to be transformed.
	 *
	 * @param iTotalWholeNumberPlaces The length desired of the whole number portion.
	 *
	 * @param iTotalRightSidePlaces The length desired of the expanded portion.
	 *
	 * @return A string with iTotalWholeNumberPlaces - [equivalent length] characters prepended, and
	 * iTotalRightSidePlaces - [equivalent length] characters appended.
	 */
	public String getZeroPaddedDouble(final double dFloatingPointToPad,
		final int iTotalWholeNumberPlaces,
		final int iTotalRightSidePlaces)
	{
		// Zeros in a DecimalFormat pattern force that many digits. For example, 3 and 2 build
		// "000.00", which formats 5.5 as "005.50".
		String sPattern = leftPad("", iTotalWholeNumberPlaces, '0');
		sPattern += ".";
		sPattern += leftPad("", iTotalRightSidePlaces, '0');

		// DecimalFormat rounds half-even to iTotalRightSidePlaces digits and uses the default
		// locale's decimal separator.
		final NumberFormat formatter = new DecimalFormat(sPattern);

		// A minus sign counts toward the length checked below, so "-005.50" exceeds the 6
		// characters allowed for 3 and 2.
		final String sFormatted = formatter.format(dFloatingPointToPad);

		// The formatted value does not fit into the requested number of digits.
		if (sFormatted.length() > iTotalWholeNumberPlaces + 1 + iTotalRightSidePlaces)
		{
			throw new IllegalArgumentException("Too few digits wanted for the specified double.");
		}
		return sFormatted;
	}

	/**
	 * Parse the given floating point number stored in a string that has already been zero padded
	 * to the desired length.
	 *
	 * @param sZeroPadded the string containing the zero padded floating point value.
	 *
	 * @param iPreExpansionChars the number of digits desired before the expansion, or zeros added
	 * to achieve this length if they are not already present.
	 *
	 * @param iPostExpansionChars the number of digits desired after the expansion, or zeros added
	 * to achieve this length if they are not already present.
	 *
	 * @return the floating point value that is represented by the given string.
	 */
	public double parseZeroPaddedDouble(final String sZeroPadded, final int iPreExpansionChars,
		final int iPostExpansionChars)
	{
		if (sZeroPadded == null)
		{
			throw new IllegalArgumentException();
		}
		// The input holds only digits, with no decimal point, and its length must equal the sum of
		// the two counts. For example, "01250" with 3 and 2 qualifies.
		if (sZeroPadded.length() != iPreExpansionChars + iPostExpansionChars)
		{
			throw new IllegalArgumentException("Longer string than expected.");
		}
		String sLeftSide = sZeroPadded.substring(0, iPreExpansionChars);

		// With no digits after the point, "0" is used, so "012" with 3 and 0 is parsed as "012.0".
		// The example "01250" becomes "012.50", which is 12.5.
		final String sRightSide = sZeroPadded.length() == iPreExpansionChars ?
			"0" :
			sZeroPadded.substring(iPreExpansionChars,
				iPreExpansionChars + iPostExpansionChars);

		sLeftSide += ".";
		sLeftSide += sRightSide;

		return Double.parseDouble(sLeftSide);
	}

	/**
	 * Split the given string so that each split part of the string will be the given number of
	 * characters in size.  For example, splitting "abcdefg" by 3 characters would return new
	 * String[] {"abc", "def", "g"}.
	 *
	 * @param sToSplit the string to be split.
	 *
	 * @param iSegmentLength the number of characters per split segment.
	 *
	 * @return an array of strings broken up by the given parameters.
	 */
	public String[] splitBySize(final String sToSplit, final int iSegmentLength)
	{
		if (sToSplit == null)
		{
			throw new IllegalArgumentException();
		}
		// This is ceiling division: length 7 by 3 gives 3 segments. An empty string gives an empty
		// array, and a size of zero throws ArithmeticException.
		int iNumberOfSplits = sToSplit.length() % iSegmentLength == 0 ?
			sToSplit.length() / iSegmentLength :
			sToSplit.length() / iSegmentLength + 1;

		final String[] psaRet = new String[iNumberOfSplits];

		for (int iSplit = 0; iSplit < iNumberOfSplits; iSplit++)
		{
			final int iStartIndex = iSplit * iSegmentLength;
			final int iEndIndex = (iSplit + 1) * iSegmentLength;

			// The last segment takes whatever remains, so it may be shorter than iSegmentLength.
			if (iEndIndex >= sToSplit.length())
			{
				psaRet[iSplit] = sToSplit.substring(iStartIndex);
			}
			else
			{
				psaRet[iSplit] = sToSplit.substring(iStartIndex, iEndIndex);
			}
		}

		return psaRet;
	}

	/**
	 * Prepare a string version of the given double with the given number of displayable places to
	 * the right of the decimal point.
	 *
	 * @param dToStringize the double value to be transformed into a string.
	 *
	 * @param iRightSideDecimalPlaces the number of digits desired after the decimal point.
	 *
	 * @return the string representation of the given double value.
	 */
	public String getStringDouble(final double dToStringize, final int iRightSideDecimalPlaces)
	{
		// 3 places build "#.000", so 2.5 becomes "2.500". Values below one print with no leading
		// zero: 0.5 gives ".500". With 0 places the value is rounded to a whole number.
		final String sFormat = "#" +
			(iRightSideDecimalPlaces == 0 ?
			"" :
			"." + leftPad("", iRightSideDecimalPlaces, '0'));

		final NumberFormat formatter = new DecimalFormat(sFormat);

		return formatter.format(dToStringize);
	}
}
