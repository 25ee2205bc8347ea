package com.fendador.xdsiii.instrument;

import com.fendador.util.PrintfFormat;
import com.fendador.xdsiii.ErrorEvent;
import com.fendador.xdsiii.IErrorListener;
import com.fendador.xdsiii.XdsIIIErrorManager;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Specifies the methods necessary to act as an error listener.  This is done by using the IErrorListener
 * interface for the XDSIII protocol.
 */
public class InstrumentErrorManager implements IErrorListener
{
	/**
	 * The InstrumentErrorManager constructor.
	 *
	 * @param inst The instrument to which the error manager listens for errors.
	 */
	public InstrumentErrorManager(final Instrument inst)
	{
		// Every message returned by getError starts with this "Instrument Error: " prefix.
		m_inst = inst;
		m_strbufError = new StringBuffer("Instrument Error:");
		m_strbufError.append(' ');
	}

	/**
	 * Called when the instrument gets an error.
	 *
	 * @param errorEvent The error that was received.
	 *
	 * @return false Indicates that some other class should deal with the error.
	 */
	public boolean onError(final ErrorEvent errorEvent)
	{
		// Check the range of the ID.
		if (errorEvent.getId() > 990 && errorEvent.getId() < 65536)
		{
			// IDs from 991 through 65535 are not stored, so getError keeps reporting the
			// previously stored error.
			System.out.println("Instrument received an invalid error.  The ID is not an XDSIII error.");
			return false;
		}

		// Store the error details for a later getError call.
		m_iId = errorEvent.getId();
		// Each accepted error overwrites the previous one; only the last is kept for getError.
		m_iSubClass = errorEvent.getSubClass();
		m_strModuleName = errorEvent.getModuleName();
		m_iModuleLineNumber = errorEvent.getModuleLineNumber();

		// Returns false whether or not the error was stored.
		return false;
	}

	/**
	 * Register this object as an error listener for the instrument.
	 *
	 */
	public void register()
	{
		m_inst.addErrorListener(this, true);
	}

	/**
	 * Called when the Instrument no longer wants to listen for errors.
	 *
	 */
	public void unregister()
	{
		m_inst.removeErrorListener(this);
	}

	/**
	 * Sets the values that will be passed into the error.
	 * For example, if the error string looked like this:
	 * The value of 1.0000 is out of the range for: 0.2321 to 1.1132.
	 * then setDataValues will contain the values: 1.000, 0.2321, and 1.1132.
	 *
	 * @param objectArray The values to be inserted into the error string
	 */
	public void setDataValues(final Object[] objectArray)
	{
		// The array is kept as given and used by every later getError call until replaced. A null
		// array makes getError use the bundle text verbatim.
		m_objectArray = objectArray;
	}

	/**
	 * Takes the String key values from the resource bundle Instrument.properties and retrieves the
	 * error message value.
	 *
	 * @param strKey the key used to retrieve the error message from the resource bundle.
	 *
	 * @return The error message associated with the key parameter.
	 */
	public String getError(final String strKey)
	{
		StringBuffer strbuf = null;
		try
		{
			strbuf = new StringBuffer(m_strbufError.toString());

			// A missing key throws MissingResourceException, which leaves only the prefix and "Key
			// = ..." in the result.
			final String strFormatString = ResourceBundle.getBundle("com.fendador.xdsiii.instrument.Instrument").getString(strKey);

			if (m_objectArray == null)
			{
				strbuf.append(strFormatString);
			}
			else
			{
				// With data values set, the bundle text is treated as a printf-style format that
				// takes them.
				final PrintfFormat pfFormat = new PrintfFormat(strFormatString);
				strbuf.append(pfFormat.sprintf(m_objectArray));
			}

			// The XDSIII text is enclosed in "[ " and " ]". The brackets are added even when no
			// error is stored, giving "[  ]".
			strbuf.append("\n[ ");

			// Only get if both are valid.
			if (m_iId > -1 && m_iSubClass > -1)
			{
				// Reached only after onError has stored an error, since both fields start at -1.
				strbuf.append(new XdsIIIErrorManager().getError(m_iId, m_iSubClass));
			}

			strbuf.append(" ]");
		}
		catch (MissingResourceException missingResource)
		{
			strbuf.append("Key = " + strKey + '\n');
		}
		finally
		{
			// Returning from finally discards any other exception, for example one from
			// PrintfFormat, so callers always receive a string.
			return strbuf.toString();
		}
	}

	public String getModuleName()
	{
		return m_strModuleName;
	}

	public int getModuleLineNumber()
	{
		return m_iModuleLineNumber;
	}
	private StringBuffer m_strbufError = null;
	private com.fendador.xdsiii.instrument.Instrument m_inst = null;
	private Object[] m_objectArray = null;
	/**
	 * -1 means no error has been stored yet; getError checks for it.
	 */
	private int m_iId = -1;
	private int m_iSubClass = -1;
	private String m_strModuleName = null;
	/**
	 * Stays 0 until onError stores an error.
	 */
	private int m_iModuleLineNumber;
	/**
             * Log object for this class.
             */
	private static Log m_log = LogFactory.getLog(InstrumentErrorManager.class.getName());
}
