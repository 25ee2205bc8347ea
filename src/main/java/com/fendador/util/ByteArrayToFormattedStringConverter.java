/*
 * Formats a byte array as space-separated uppercase hex pairs, up to a given number of bytes.
 */
package com.fendador.util;

/**
 * Shows bytes as text: two hex digits per byte, separated by spaces.
 */
public class ByteArrayToFormattedStringConverter
{
	/**
	 * @param bytData The bytes to show.
	 * @param iMaxBytes At most this many bytes are shown; "..." follows when there are more.
	 * @return For example "41 0D 0A".
	 */
	public static String convert(byte[] bytData, int iMaxBytes)
	{
		int iCount = Math.min(bytData.length, iMaxBytes);
		StringBuffer strbuf = new StringBuffer(iCount * 3 + 3);
		for (int i = 0; i < iCount; i++)
		{
			if (i > 0)
			{
				strbuf.append(' ');
			}
			// The & 0x0F drops the sign bits that >> brings in for negative bytes: (byte)0xF0
			// shifts to -1, masks to 15 and prints F.
			strbuf.append(Character.toUpperCase(Character.forDigit((bytData[i] >> 4) & 0x0F, 16)));
			strbuf.append(Character.toUpperCase(Character.forDigit(bytData[i] & 0x0F, 16)));
		}
		if (bytData.length > iCount)
		{
			strbuf.append(" ...");
		}
		return strbuf.toString();
	}
}
