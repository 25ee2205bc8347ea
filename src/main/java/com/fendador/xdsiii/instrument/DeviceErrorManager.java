/*
 * Builds the text for a status code by looking up "errors.<code>" in the bundle. When the bundle
 * is absent or lacks the key, it falls back to a sentence that names the instrument. Both
 * collaborators are fixed at construction.
 */
package com.fendador.xdsiii.instrument;

import com.fendador.util.ResourceBundle;

/**
 * Turns a status code reported by an instrument into text, looked up in the instrument's bundle
 * under the key "errors.&lt;code&gt;" (the code in decimal), the keys that the instrument's error
 * list also uses.
 */
public class DeviceErrorManager
{
	/**
	 * DeviceErrorManager constructor.
	 *
	 * @param bundle The instrument's bundle; null gives only the generic text.
	 * @param inst The instrument that reported the codes, named in the generic text; may be null.
	 */
	public DeviceErrorManager(final ResourceBundle bundle, final InstrumentEx inst)
	{
		m_bundle = bundle;
		m_inst = inst;
	}

	/**
	 * Returns the bundle's text for the status code. A code the bundle does not hold gives a
	 * generic text that carries the code.
	 *
	 * @param iStatusCode The status code from the instrument.
	 * @return The text describing the status code.
	 */
	public String getError(final int iStatusCode)
	{
		// A negative code keeps its sign in the key, for example "errors.-3".
		String strKey = "errors." + iStatusCode;
		// com.fendador.util.ResourceBundle returns the key itself when the key is missing.
		String strText = (m_bundle == null) ? null : m_bundle.getString(strKey);
		// For code 42 with no entry, the result is "<name> reported status code 42.".
		if (strText == null || strText.equals(strKey))
		{
			// A missing instrument, or one with a null name, falls back to "The instrument", so
			// the returned text is never null.
			String strSource = (m_inst == null || m_inst.getInstrumentName() == null) ? "The instrument" : m_inst.getInstrumentName();
			strText = strSource + " reported status code " + iStatusCode + ".";
		}
		return strText;
	}

	private final ResourceBundle m_bundle;
	private final InstrumentEx m_inst;
}
