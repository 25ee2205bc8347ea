package com.fendador.utility;

import java.io.IOException;

/**
 * Provides properties from a property file.  Keys can be expected to 
 * be upper or lower case.
 */
public interface IPropertyManager {
	/**
	 * Get a string property by name.
	 */
	public abstract String getStringProperty(String propertyName);

	/**
	 * Set a string property by name for future reference.
	 */
	public abstract void setStringProperty(
		String propertyName,
		String propertyValue);

	/**
	 * Get an integer property by name.
	 */
	public abstract int getIntProperty(String propertyName);

	/**
	 * Set an integer property by name for future reference.
	 */
	public abstract void setIntProperty(
		String propertyName,
		int propertyValue);

	/**
	 * Get a boolean property by name.
	 */
	public abstract boolean getBooleanProperty(String propertyName);

	/**
	 * Set a boolean property by name for future reference.
	 */
	public abstract void setBooleanProperty(
		String propertyName,
		boolean propertyValue);
		
	/**
	 * One pair per held property, in no set order.
	 */
	public abstract KeyValuePair[] getPropertiesAndValues();
	
	/**
	 * Throws IOException when the manager was built without a file name.
	 */
	public abstract void storeCurrentProperties() throws IOException;
	
	/**
	 * Affects only the held properties; the file changes only when they are stored.
	 */
	public abstract void clearProperties();
}
