/*
 * Wraps a java.util.ResourceBundle so that lookups never throw. Both getters go through lookup,
 * which gives null when the subclass loaded no bundle or the key is missing. Each getter then
 * turns that null into its own fallback.
 */
package com.fendador.util;

import java.util.MissingResourceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base of the program's string bundles. A subclass loads its java.util.ResourceBundle into
 * m_ResourceBundle; when the bundle or a key is missing, getString returns the key itself and getChar
 * returns 0, so a screen still builds.
 */
public class ResourceBundle
{
	public ResourceBundle()
	{
	}

	/**
	 * @param strKey The key of the text.
	 * @return The text, or the key when it cannot be found.
	 */
	public String getString(String strKey)
	{
		String strValue = lookup(strKey);
		return (strValue == null) ? strKey : strValue;
	}

	/**
	 * @param strKey The key of a one-character text such as a mnemonic.
	 * @return The first character of the text, or 0 when it cannot be found.
	 */
	public char getChar(String strKey)
	{
		String strValue = lookup(strKey);
		// An empty text also gives 0; for "Name" the result is 'N'.
		return (strValue == null || strValue.length() == 0) ? 0 : strValue.charAt(0);
	}

	private String lookup(String strKey)
	{
		if (m_ResourceBundle == null)
		{
			return null;
		}
		try
		{
			return m_ResourceBundle.getString(strKey);
		}
		catch (MissingResourceException e)
		{
			// Only a missing key is logged; a missing bundle returns null without a message.
			m_log.warn("Missing resource key '" + strKey + "'");
			return null;
		}
	}

	protected java.util.ResourceBundle m_ResourceBundle = null;

	private static Log m_log = LogFactory.getLog(ResourceBundle.class);
}
