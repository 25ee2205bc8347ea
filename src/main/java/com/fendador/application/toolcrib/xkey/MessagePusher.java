package com.fendador.application.toolcrib.xkey;

import com.fendador.util.StringManipulator;

/**
 * Generates keystrokes on demand.
 */
public class MessagePusher
{
	/**
	 * Splits the reading at each occurrence of delimiter, types each piece, and presses
	 * delimiterReplacement in place of every delimiter. For example, "1.2;3.4" with ";" types
	 * "1.2", the replacement, then "3.4". A trailing delimiter still presses the replacement, but
	 * no empty piece follows it.
	 */
	public void push(String instrumentReading, String delimiter, Keycode delimiterReplacement, Macro theMacro,
			boolean bFilterNonNumerics, boolean bFilterAlphaWords, int iTypingDelay, boolean bUseLegacyMode)
	{
		KeyPusher kp = new KeyPusher();

		if(delimiter != null && delimiterReplacement != null)
		{
			String strToFilter = instrumentReading;

			int iMax = strToFilter.length();
			int iDelimiterSize = delimiter.length();
			int iInstrumentReadingIndex = 0;
			if(iDelimiterSize <= 0)
			{
				// An empty delimiter would never advance the index.
				ApplyFilterAndPush(strToFilter, bFilterNonNumerics, bFilterAlphaWords, iTypingDelay, bUseLegacyMode);
			}
			else
			{
				while(iInstrumentReadingIndex < iMax)
				{
					int iIndexOfDelimiter = strToFilter.indexOf(delimiter, iInstrumentReadingIndex);
					if(iIndexOfDelimiter < 0)
					{
						ApplyFilterAndPush(strToFilter.substring(iInstrumentReadingIndex, iMax),
								bFilterNonNumerics, bFilterAlphaWords, iTypingDelay, bUseLegacyMode);
						break;
					}//if(iIndexOfDelimiter < 0)

					ApplyFilterAndPush(strToFilter.substring(iInstrumentReadingIndex, iIndexOfDelimiter),
							bFilterNonNumerics, bFilterAlphaWords, iTypingDelay, bUseLegacyMode);
					kp.pushKey(delimiterReplacement, iTypingDelay);

					// Skips the whole delimiter, not just one character.
					iInstrumentReadingIndex = iIndexOfDelimiter + iDelimiterSize;
				}//while(iInstrumentReadingIndex < iMax)
			}//else
		}//if (delimiter != null && delimiterReplacement != null)
		else
		{
			ApplyFilterAndPush(instrumentReading, bFilterNonNumerics, bFilterAlphaWords, iTypingDelay, bUseLegacyMode);
		}

		// The macro runs only after the whole reading has been typed.
		if(theMacro != null)
		{
			MacroPlayer mp = new MacroPlayer(kp);
			mp.play(theMacro);
		}//END: if (theMacro != null) {
	}//END: public void push(...) {

	private void ApplyFilterAndPush(String strToFilter, boolean bFilterNonNumerics, boolean bFilterAlphaWords,
			int iTypingDelay, boolean bUseLegacyMode)
	{
		String strToPush = strToFilter;

		// Alpha words are removed first, and the numeric filter then runs on that result.
		if(bFilterAlphaWords)
		{
			strToPush = filterAlphaWords(strToFilter);
			strToFilter = strToPush;
		}

		if(bFilterNonNumerics)
			strToPush = filterNonNumerics(strToFilter);

		KeyPusher kp = new KeyPusher();
		kp.pushString(strToPush, iTypingDelay, bUseLegacyMode);
	}//private void ApplyFilterAndPush(...)

	/**
	 * Filter out all the non-numeric characters except for the decimal point (e.g. "L 24.0 " will be returned as "24.0").
	 */
	private String filterNonNumerics(String instrumentData)
	{
		return StringManipulator.filterNonNumerics(instrumentData);
	}//END: private String filterNonNumerics(String instrumentData) {

	/**
	 * Filter out words starting with alpha characters with the exception of E in the 24 precision case (e.g. "L 24.0 " will be returned as "24.0").
	 */
	private String filterAlphaWords(String instrumentData)
	{
		return StringManipulator.filterAlphaWords(instrumentData);
	}//END: private String filterAlphaWords(String instrumentData) {

}//END: public class MessagePusher {
