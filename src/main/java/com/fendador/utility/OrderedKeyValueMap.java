package com.fendador.utility;

import com.fendador.utility.listeners.KeyValuePairListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A key/value map that retains the order in which keys were inserted.
 */
public class OrderedKeyValueMap implements IOrderedKeyValueMap {

    /**
     * Hash of key/value pairs
     */
    private HashMap m_keyValueHash;

    /**
     * Ordered list of the keys in the order they are inserted into
     * m_keyValueHash to retain original order
     */
    private ArrayList m_orderedKeys;

    /** A list of classes that want to know when the key/value map changes */
    private ArrayList m_keyValuePairListeners;

    /**
     * Create a key/value pair where the order is retained.
     */
    public OrderedKeyValueMap() {
        m_keyValueHash = new HashMap();
        m_orderedKeys = new ArrayList();
        m_keyValuePairListeners = new ArrayList();
    }

    /**
     * Set a value for the key, if the key exists overwrite, if the key does not
     * exist add the key and value.
     */
    public void setValue(String key, String value) {

        // Presence is decided by containsKey, so a key stored with a null value counts as existing
        // and is changed, not added.
        boolean rowInserted = !m_keyValueHash.containsKey(key);
        if (rowInserted) {
            //.  The key/value pair was new insert it onto end of list
            //.  in addition to adding to the hash table
            m_orderedKeys.add(key);
            m_keyValueHash.put(key, value);
            // 1 = row inserted
            fireKeyValuePairListeners(key, value, 1);
        } else {
            //.  The key/value pair already exists overwrite the value
            //.  in the hash table
            m_keyValueHash.put(key, value);
            // 0 = row changed
            fireKeyValuePairListeners(key, value, 0);
        }
    }

    /**
     * Get the value for the key, if it does not exist return null
     */
    public String getValue(String key) {
        return this.getValue(key, null);
    }

    /**
     * Get the value for the key, if it does not exist return default value
     */
    public String getValue(String key, String valueIfNotFound) {
        // Tested with containsKey instead of a null result, so a key stored with null returns
        // null, not the default.
        if (!m_keyValueHash.containsKey(key)) {
            return valueIfNotFound;
        }
        return (String) m_keyValueHash.get(key);
    }

    /**
     * Add new KeyValuePairListener to the internal list
     */
    public void addKeyValuePairListener(KeyValuePairListener listener) {
        m_keyValuePairListeners.add(listener);
    }

    /**
     * Notify any registered listeners of a row change
     */
    private void fireKeyValuePairListeners(String key, String value,
            int rowMode) {
        for (int i = 0; i < m_keyValuePairListeners.size(); i++) {
            KeyValuePairListener keyValuePairListener = (KeyValuePairListener) m_keyValuePairListeners
                    .get(i);

            // 1 means added and 0 means changed; any other mode notifies no listener.
            switch (rowMode) {
            case 1:
                keyValuePairListener.keyValuePairAdded(key, value);
                break;
            case 0:
                keyValuePairListener.keyValuePairChanged(key, value);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Get an ordered list of the keys from the key/value map
     */
    public ArrayList getOrderedKeys() {
        // The internal list itself, not a copy; modifying it changes the order this map reports.
        return m_orderedKeys;
    }
}
