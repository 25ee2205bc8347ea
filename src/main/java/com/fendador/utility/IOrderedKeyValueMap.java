/*
 * Key/value store whose key list keeps first-insertion order; OrderedKeyValueMap implements it.
 */
package com.fendador.utility;

import com.fendador.utility.listeners.KeyValuePairListener;

import java.util.ArrayList;

public interface IOrderedKeyValueMap {
	public void setValue(String key, String value);
	
	public String getValue(String key);
	
	public String getValue(String key, String defaultValueIfNotFound);

	/**
	 * New keys fire an added event, and overwritten keys fire a changed event.
	 */
	public void addKeyValuePairListener(KeyValuePairListener listener);
	
	public ArrayList getOrderedKeys();
}
