package com.fendador.xdsiii;

import com.fendador.util.PrintfFormat;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Description: This class will translate XDSIII errors to text with appropriate sub-class translations.
 */
public class XdsIIIErrorManager
{
	/**
	 * XdsIIIErrorManager constructor.
	 */
	public XdsIIIErrorManager()
	{
		// Every message returned by getError starts with this "XDSIII Error: " prefix.
		m_strbufError = new StringBuffer("XDSIII Error:");
		m_strbufError.append(' ');
	}

	/**
	 * Takes the XDSIII id and subclass and returns the textual
	 * equivalent of an XDSIII error.
	 *
	 * @param iID the ID code returned from the instrument.
	 *
	 * @param iSubClass the sub-class of the ID, providing more detail.
	 *
	 * @return The textual equivalent of an XDSIII error.
	 */
	public String getError(int iID, int iSubClass)
	{
		StringBuffer strbuf = null;
		try
		{
			strbuf = new StringBuffer(m_strbufError.toString());

			String strIDKey = null;

			try
			{
				// The ID in decimal is the key into the XdsIIIID bundle. If the key is missing,
				// the text falls back to "ID = n".
				strIDKey = new PrintfFormat("%d").sprintf(iID);
				strbuf.append(ResourceBundle.getBundle("com.fendador.xdsiii.XdsIIIID").getString(strIDKey));
				strbuf.append('\n');
			}
			catch (MissingResourceException missingResource)
			{
				strbuf.append("ID = " + strIDKey + '\n');
			}

			try
			{
				// The "Details" label comes from the XdsIIISubClass bundle, with the literal
				// "Details:" used when the label is missing.
				strbuf.append(ResourceBundle.getBundle("com.fendador.xdsiii.XdsIIISubClass").getString("Details"));
				strbuf.append(':');
			}
			catch (MissingResourceException missingResource)
			{
				strbuf.append("Details:");
			}

			strbuf.append(' ');

			// The subclass in decimal is the key into the same XdsIIISubClass bundle.
			final String strSubClassKey = new PrintfFormat("%d").sprintf(iSubClass);

			try
			{
				strbuf.append(ResourceBundle.getBundle("com.fendador.xdsiii.XdsIIISubClass").
					getString(strSubClassKey));
			}
			catch (MissingResourceException missingResource)
			{
				strbuf.append("SubClass = " + strSubClassKey);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

			strbuf.append("An error occured while creating the XDSIII error message.  The ID and SubClass are " +
				iID + ", " + iSubClass + ".");
		}
		finally
		{
			// Returning from finally discards any exception not caught above, so callers receive
			// text rather than an exception.
			return strbuf.toString();
		}
	}
	private StringBuffer m_strbufError = null;
	/**
             * Log object for this class.
             */
	private static Log m_log = LogFactory.getLog(XdsIIIErrorManager.class.getName());
}
