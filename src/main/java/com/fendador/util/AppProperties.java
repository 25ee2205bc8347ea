/*
 * Gives the whole program one static settings store, backed by a properties file in the user's
 * home directory. Every getter and setter goes through getManager, which calls load on first use,
 * so the settings are read lazily. Setters change only the copy held in memory until save writes
 * it out. A missing file reaches PropertyManager as an empty stream, so the first run starts with
 * no settings.
 */
package com.fendador.util;

import com.fendador.utility.PropertyManager;
import com.fendador.utility.StreamUtility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The program's saved settings, kept in the properties file ToolCrib.properties in the user's home
 * directory. load reads the file (a missing file gives no settings) and save writes the settings back.
 * A missing string reads as null, a missing int as -1 and a missing boolean as false.
 */
public class AppProperties
{
	/**
	 * Reads the settings file, replacing the settings held.
	 */
	public static void load()
	{
		// user.home is the JVM's home-directory property, so each user account keeps its own
		// settings.
		String strFileName = new File(System.getProperty("user.home"), FILE_NAME).getPath();
		try
		{
			m_propertyManager = new PropertyManager(new StreamUtility()
			{
				public InputStream getInputStreamFromFileName(String strName) throws FileNotFoundException
				{
					// No file yet: start with no settings; save creates it.
					if (!new File(strName).exists())
					{
						return new ByteArrayInputStream(new byte[0]);
					}
					return super.getInputStreamFromFileName(strName);
				}
			}, strFileName, false);
		}
		catch (IOException e)
		{
			// A read failure is only logged, and m_propertyManager keeps whatever it held before.
			m_log.warn("Cannot read the settings file " + strFileName, e);
		}
	}

	/**
	 * Writes the settings held to the settings file.
	 */
	public static void save()
	{
		try
		{
			getManager().storeCurrentProperties();
		}
		catch (IOException e)
		{
			m_log.warn("Cannot write the settings file", e);
		}
	}

	public static String getStringProperty(String strKey)
	{
		return getManager().getStringProperty(strKey);
	}

	public static void setStringProperty(String strKey, String strValue)
	{
		getManager().setStringProperty(strKey, strValue);
	}

	/**
	 * @return The stored value, or -1 when the key is not stored.
	 */
	public static int getIntProperty(String strKey)
	{
		// The raw string is checked first, so only a stored key reaches PropertyManager's int
		// getter.
		if (getManager().getStringProperty(strKey) == null)
		{
			return -1;
		}
		return getManager().getIntProperty(strKey);
	}

	public static void setIntProperty(String strKey, int iValue)
	{
		getManager().setIntProperty(strKey, iValue);
	}

	public static boolean getBooleanProperty(String strKey)
	{
		return getManager().getBooleanProperty(strKey);
	}

	public static void setBooleanProperty(String strKey, boolean bValue)
	{
		getManager().setBooleanProperty(strKey, bValue);
	}

	private static PropertyManager getManager()
	{
		if (m_propertyManager == null)
		{
			load();
		}
		return m_propertyManager;
	}

	private static final String FILE_NAME = "ToolCrib.properties";

	/**
	 * Null until the first load; each load replaces it, which drops any settings that were set but
	 * not saved.
	 */
	private static PropertyManager m_propertyManager = null;

	private static Log m_log = LogFactory.getLog(AppProperties.class);
}
