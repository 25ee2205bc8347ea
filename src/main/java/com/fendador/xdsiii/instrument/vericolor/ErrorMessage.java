/*
 * Holds one recorded error's text, source location and optional device status code, and formats
 * them as a single line. A status code of -1 or below means there is none; otherwise a new
 * DeviceErrorManager looks up the code's description, and toString adds " (module:line)" when a
 * location is present.
 */
package com.fendador.xdsiii.instrument.vericolor;

import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.DeviceErrorManager;

public class ErrorMessage
{
	String m_message;
	SourceCode m_sourceCode;
	int m_statusCode;
	
	public ErrorMessage(String message, SourceCode sourceCode, int statusCode)
	{
		m_message = message;
		m_sourceCode = sourceCode;
		m_statusCode = statusCode;
	}
	
	public String getMessage()
	{
		return m_message;
	}
	
	public String getMessageWithStatusCode()
	{
		String str = m_message;
		if (m_statusCode > -1)
		{
			str = str + ": " + (new DeviceErrorManager(new InstrumentVericolorResourceBundle(), null)).getError(m_statusCode);
		}
		return str;
	}
	
	public SourceCode getSourceCode()
	{
		return m_sourceCode;
	}
	
	public int getStatusCode()
	{
		return m_statusCode;
	}
	
	public String toString()
	{
		String str = getMessageWithStatusCode();
		if (m_sourceCode != null)
		{
			str += (" (" + m_sourceCode.getModuleName() + ":" + m_sourceCode.getModuleLineNumber() + ")");
		}
		return str;
	}
}
