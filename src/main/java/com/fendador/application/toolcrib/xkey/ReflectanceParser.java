package com.fendador.application.toolcrib.xkey;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReflectanceParser
{
	/**
	 * A reading counts as reflectances only when exactly this many numbers are found.
	 */
	private static final int		NUMBER_OF_REFLECTANCES						= 31;
	/**
	 * A separator must occur more than this many times (at least 3) to be chosen.
	 */
	private static final int		NUMBER_OF_VALID_MATCHES						= 2;
	private static final String		CARRIAGE_RETURN								= "\r";
	private static final String		LINE_FEED									= "\n";
	private static final String		COMMA_SEPARATOR								= ",";
	private static final String		SPACE_SEPARATOR								= " ";
	private static final String		TAB_SEPARATOR								= "\t";
	private static final String		CARRIAGE_RETURN_AND_LINE_FEED				= "\r\n";
	private IColorConversion		m_colorConversion;
	/**
	 * Both fields are set by parseReflectances and reset to null when it fails. The methods that
	 * use them depend on a successful parse of the same string.
	 */
	private String					m_separator;
	private String					m_delimeter;
	private Logger					m_logger = Logger.getLogger(com.fendador.application.toolcrib.FrmToolCrib.class.getName());

	public ReflectanceParser(IColorConversion colorConversion)
	{
		m_colorConversion = colorConversion;
		m_separator = null;
		m_delimeter = null;
	}

	public String getReflectancesWithLabchAndDensities(	String					reflectanceString,
														EIlluminantObserver		illuminantObserver,
														EDensityStatus			densityStatus)
	{
		m_logger.info(reflectanceString);
		// Looks like the clipboard content is reflectances, get the reflectances
		double[] reflectances = parseReflectances(reflectanceString);

		if(reflectances != null)
		{
			StringBuffer strBuilder = new StringBuffer();
			// Drops the trailing line ending so the new values go before it. For example, for a
			// string ending in "\r\n" the last 2 characters are removed. An empty delimiter keeps
			// the whole string.
			strBuilder.append(reflectanceString.substring(0, reflectanceString.length() - m_delimeter.length()));

			// Get Lab values
			double[] lab = m_colorConversion.getLab(reflectances, illuminantObserver);

			// Get LCh
			double[] lch = m_colorConversion.getLCH(reflectances, illuminantObserver);

			// Get density
			double[] density = m_colorConversion.getDensities(reflectances, densityStatus);

			// Five values: the three Lab values, then elements 1 and 2 of the LCh array. Element 0
			// is not used.
			double[] labch = new double[]
			{ lab[0], lab[1], lab[2], lch[1], lch[2] };

			// Check if we use dot decimal separator or comma decimal separator
			boolean useDotDecimalSeparator = getReflStringUsesDotDecimalSeparator(reflectanceString);

			// Get the string
			String lchString = getStringFromValues(labch, useDotDecimalSeparator);

			// Get the density string
			String densityString = getStringFromValues(density, useDotDecimalSeparator);

			strBuilder.append(lchString);
			strBuilder.append(densityString);
			// The original line ending is put back at the end.
			strBuilder.append(m_delimeter);

			m_logger.info("Reflectance string final :");
			m_logger.info(strBuilder.toString());
			return strBuilder.toString();
		}//if(reflectances != null)

		m_logger.info("Reflectances were null could not parse the refls");
		return reflectanceString;
	}

	public boolean getReflStringUsesDotDecimalSeparator(String reflectanceString)
	{
		// A single '.' anywhere in the string selects dot decimals. Otherwise comma decimals are
		// used.
		return (reflectanceString.indexOf(".") > -1);
	}

	/**
	 * 
	 * @return double array containing valid reflectances or null if parsing fails
	 */
	public double[] parseReflectances(String reflectanceString)
	{
		// Null input throws rather than returning null.
		if(reflectanceString == null)
			throw new ExceptionInInitializerError("Need to initialize reflectance string");

		m_logger.finest("Got reflectance string of: " + reflectanceString);

		// Create the regular expression to parse the doubles we want
		Pattern compileRegex = Pattern.compile("[0-9]{1,}[\\.,\\,][0-9]{1,}");
		Matcher regexMatcher = compileRegex.matcher(reflectanceString);
		ArrayList<Double> listResult = new ArrayList<Double>();

		while(regexMatcher.find())
		{
			String strValue = regexMatcher.group().replace(',', '.');
			m_logger.finest("Found a match of " + strValue);
			listResult.add(Double.valueOf(strValue));
			m_logger.info(strValue);
		}//while(regexMatcher.find())

		m_logger.finest("Got a total of " + listResult.size() + " results");

		// Should contain 31 reflectances
		if(listResult.size() == NUMBER_OF_REFLECTANCES)
		{
			m_separator = getSeparator(reflectanceString);
			m_delimeter = getDelimeter(reflectanceString);
			m_logger.finest("Using separator: " + m_separator);
			m_logger.finest("Using delimiter: " + m_delimeter);
			Double[] resultTemp = listResult.toArray(new Double[0]);
			double[] resultToReturn = new double[resultTemp.length];
			for(int i = 0; i < resultTemp.length; i++)
				resultToReturn[i] = resultTemp[i];
			return resultToReturn;
		}//if(listResult.size() == NUMBER_OF_REFLECTANCES)
		else
		{
			m_separator = null;
			m_delimeter = null;
		}
		return null;
	}//parseReflectances

	/**
	 * This method checks if the given reflectance string ends with carriage return and linefeed, carriage return or linefeed and returns the appropriate one.
	 */
	private String getDelimeter(String reflectanceString)
	{
		ArrayList<String> delimeters = new ArrayList<String>();
		// "\r\n" is checked first because a string ending in it also ends in "\n". With no line
		// ending, "" is returned.
		delimeters.add(CARRIAGE_RETURN_AND_LINE_FEED);
		delimeters.add(CARRIAGE_RETURN);
		delimeters.add(LINE_FEED);

		for(int i = 0; i < delimeters.size(); i++)
		{
			if(reflectanceString.endsWith(delimeters.get(i)))
				return delimeters.get(i);
		}//for(int i = 0 ; i < delimeters.size ; i++)
		return "";
	}//END: private String getDelimeter(String reflectanceString)

	/*
	 * This method checks if the given reflectance strin contains linefeed,carriage return, comma, space etc and returns the appropriate one.
	 */
	public String getSeparator(String reflectanceString)
	{
		String strResult;
		ArrayList<String> separators = new ArrayList<String>();
		// Order matters. The first entry occurring at least 3 times wins, so line endings take
		// precedence over tab, comma and space.
		separators.add(CARRIAGE_RETURN_AND_LINE_FEED);
		separators.add(CARRIAGE_RETURN);
		separators.add(LINE_FEED);
		separators.add(TAB_SEPARATOR);
		separators.add(COMMA_SEPARATOR);
		separators.add(SPACE_SEPARATOR);

		strResult = getSeparatorForEachOption(reflectanceString, separators);

		// "" is returned when no separator occurs often enough.
		if(strResult != null)
			return getCompleteSeparator(reflectanceString, strResult);
		else
			return "";
	}

 
	/*
	 * This method checks if there is a match between the given pattern and the currently available reflectance String. Returns the pattern if a match was found else
	 * returns null.
	 */
	private String getSeparatorForEachOption(String stringToEval, ArrayList<String> separatorPattern)
	{
		for(int i = 0; i < separatorPattern.size(); i++)
		{
			String separator = separatorPattern.get(i);
			Pattern compileRegex = Pattern.compile(separator);
			Matcher regexMatcher = compileRegex.matcher(stringToEval);
			int iCounter = 0;
			while(regexMatcher.find())
			{
				// The separator is returned on its third match.
				if(++iCounter > NUMBER_OF_VALID_MATCHES)
					return regexMatcher.group();
			}
		}

		return null;
	}

	/*
	 * This method tries to guess the next character of a separator and append this to the current separator if it exists
	 */
	private String getCompleteSeparator(String reflectanceString, String currentSeparator)
	{
		// StringTokenizer splits on each character of the separator separately and drops empty
		// tokens.
		StringTokenizer tokenizer = new StringTokenizer(reflectanceString, currentSeparator);
		ArrayList<String> arrTokens = new ArrayList<String>();
		while(tokenizer.hasMoreTokens())
			arrTokens.add(tokenizer.nextToken());

		String[] tokens = arrTokens.toArray(new String[0]);
		int currentIndex = 0;
		char currentChar = 0;
		boolean foundFirstChar = false;
		// Each pass checks position currentIndex of tokens 0, 2, 4, … against the first character
		// of token 0. The first token that is too short, reaches a number character or differs
		// ends the search, and that token's first currentIndex characters are appended. With no
		// tokens, the separator is returned unchanged.
		while(tokens.length > 0)
		{
			for(int i = 0; i < tokens.length; i += 2)
			{
				if(tokens[i].length() <= currentIndex || "0123456789.,-+".indexOf(tokens[i].charAt(currentIndex)) > -1)
					return getCompleteSeparator(currentSeparator, tokens[i], currentIndex);

				if(!foundFirstChar)// Find the first character
				{
					currentChar = tokens[i].charAt(currentIndex);
					foundFirstChar = true;
				}
				else
				{
					if(tokens[i].charAt(currentIndex) != currentChar)
						return getCompleteSeparator(currentSeparator, tokens[i], currentIndex);
				}
			}

			currentIndex++;
		}

		return currentSeparator;
	}

	private String getCompleteSeparator(String currentSeparator, String token, int currentIndex)
	{
		String stringToAppend = token.substring(0, currentIndex);
		return currentSeparator + stringToAppend;
	}

	private String getStringFromValues(double[] arrayValue, boolean useDotDecimalSeparator)
	{
		StringBuffer strBuilder = new StringBuffer();
		for(int iIndex = 0; iIndex < arrayValue.length; iIndex++)
		{
			// Each value is preceded by the separator, so the output continues the input's list.
			// For example, a tab separator and 12.3 give "\t12.30".
			strBuilder.append(m_separator);

			DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

			if(!useDotDecimalSeparator)
				decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.FRANCE));

			strBuilder.append(decimalFormat.format(arrayValue[iIndex]));
		}
		return strBuilder.toString();
	}
}//ReflectanceParser
