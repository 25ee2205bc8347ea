/*
 * Holds one key string and one value string, set once by the constructor; the class has no
 * accessors.
 */
package com.fendador.utility;

/**
 * One property name and its value, as PropertyManager lists them.
 */
public class KeyValuePair {

	private String m_key;

	private String m_value;

	public KeyValuePair(String key, String value) {
		m_key = key;
		m_value = value;
	}
}
