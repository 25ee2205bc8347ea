package com.fendador.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Manages reading and writing of properties to and from a properties file. Note
 * there is no caching of property values, so if a particular property value is
 * required multiple times - cache the value.
 */
public class PropertyManager implements IPropertyManager {

	/* Used to load/save properties to and from streams */
	private IStreamUtility m_streamUtility;
	
	/* The properties file name, to use when saving */
	private String m_propertiesFileName;

	/*
	 * True if the properties are to be stored with property names in upper
	 * case.
	 */
	private boolean m_expectsUpperCaseKeys;

	/* The properties read from the properties file */
	private Properties m_properties;

	/**
	 * No file name or stream utility is kept, so storeCurrentProperties throws, and keys are used
	 * without case change.
	 */
	public PropertyManager(InputStream inputStream) throws IOException {
		initPropertiesFromStream(inputStream);
	}
	
	/**
	 * Initialises the Property Manager by parsing the listed properties file.
	 * 
	 *@param propertiesFileName Name of the file containing the required
	 *      properties
	 *@param expectsUpperCaseKeys Whether or not properties are expected to be
	 *      in upper case
	 *@exception IOException Thrown if the properties file cannot be parsed
	 */
	public PropertyManager(
		IStreamUtility streamUtility, 
		String propertiesFileName, 
		boolean expectsUpperCaseKeys) throws IOException {
			
		m_streamUtility = streamUtility;
		
		m_propertiesFileName = propertiesFileName;
		m_expectsUpperCaseKeys = expectsUpperCaseKeys;
		
		// initPropertiesFromStream closes this stream after loading.
		InputStream inputStream = streamUtility.getInputStreamFromFileName(propertiesFileName);
		initPropertiesFromStream(inputStream);
	}
	
	public PropertyManager(
		IStreamUtility streamUtility, 
		Class relativeClass,
		String propertiesFileName, 
		boolean expectsUpperCaseKeys) throws IOException {
			
		// No file name is kept, so properties loaded from a class resource can never be stored.
		m_expectsUpperCaseKeys = expectsUpperCaseKeys;
		
		// A missing resource gives a null stream, and loading it then throws NullPointerException.
		InputStream inputStream = streamUtility.getInputStreamFromClass(relativeClass, propertiesFileName);
		initPropertiesFromStream(inputStream);
	}

	/**
	 * Initialises properties from the given stream.  Note, stream is
	 * closed at the end.
	 */
	private void initPropertiesFromStream(InputStream inputStream) throws IOException {
		// A new Properties replaces any set loaded before.
		m_properties = new Properties();
		try {
			m_properties.load(inputStream);
		} finally {
			inputStream.close();
		}
	}

	/**
	 * Gets a property name that may or may not be an uppercase string.
	 */
	private String getPropertyName(String propertyName) {
		if (m_expectsUpperCaseKeys) {
			// Applied on both get and set, so "name" and "NAME" reach the same entry. Keys loaded
			// from the file must already be upper case to be found.
			return propertyName.toUpperCase();
		}

		//not expecting uppercase keys
		return propertyName;
	}

	/**
	 * Get a string property by name.
	 */
	public String getStringProperty(String propertyName) {
		if (propertyName == null) {
			return null;
		}

		// Extract property from file
		return m_properties.getProperty(getPropertyName(propertyName));
	}
	
	/**
	 * Set a string property by name for future reference.
	 */
	public void setStringProperty(String propertyName, String propertyValue) {
		if (propertyName == null) {
			return;
		}
		
		m_properties.setProperty(getPropertyName(propertyName), propertyValue);
	}

	/**
	 * Get an integer property by name.
	 */
	public int getIntProperty(String propertyName) {
		if (propertyName == null) {
			return 0;
		}
		
		// Extract property from file
		String propertyValue =
			m_properties.getProperty(
				getPropertyName(propertyName),
				"0");

		// A missing property reads as "0" and gives 0; a non-numeric value throws
		// NumberFormatException.
		return Integer.parseInt(propertyValue);
	}

	/**
	 * Set an integer property by name for future reference.
	 */
	public void setIntProperty(String propertyName, int propertyValue) {
		if (propertyName == null) {
			return;
		}
		
		m_properties.setProperty(getPropertyName(propertyName), Integer.toString(propertyValue));
	}

	/**
	 * Get a boolean property by name.
	 */
	public boolean getBooleanProperty(String propertyName) {
		if (propertyName == null) {
			return false;
		}
		
		int propertyValue = getIntProperty(propertyName);
		// Only a stored 1 is true, so 2 is false. A value such as "true" throws
		// NumberFormatException.
		return (propertyValue == 1);
	}

	/**
	 * Set a boolean property by name for future reference.
	 */
	public void setBooleanProperty(String propertyName, boolean propertyValue) {
		if (propertyName == null) {
			return;
		}
		
		// Stored as "1" or "0" so the value reads back through getBooleanProperty.
		int intValue = propertyValue ? 1 : 0;
		setIntProperty(propertyName, intValue);
	}

	/**
	 * Returns an array containing all of the property names and values
	 * as key/value pairs.
	 */
	public KeyValuePair[] getPropertiesAndValues() {
		KeyValuePair[] keyValuePairs = new KeyValuePair[m_properties.size()];

		// Keys come in hash order, and every key must be a String or the cast below fails.
		Object[] keys = m_properties.keySet().toArray();

		for (int i = 0; i < keys.length; i++) {
			String key = (String) keys[i];
			String value = m_properties.getProperty(key);

			keyValuePairs[i] = new KeyValuePair(key, value);
		}

		return keyValuePairs;
	}

	/**
	 * Removes properties from the property manager.
	 */
	public void clearProperties() {
		m_properties.clear();
	}

	/**
	 * Write out the currently held properties to properties file name specified
	 */
	public void storeCurrentProperties() throws IOException {
		// Only the constructor taking a file name sets it, so only such managers can store.
		boolean savePossible = (m_propertiesFileName != null) ;
		
		if (!savePossible) {
			throw new IOException("Cannot store properties to file.  Make sure the you initialized the property manager with a file external to the JAR.");
		}
		
		OutputStream outputStream = m_streamUtility.getOutputStreamForFileName(m_propertiesFileName);
		try {
			m_properties.store(outputStream, null);
		} finally {
			outputStream.close();
		}
	}
	
}
