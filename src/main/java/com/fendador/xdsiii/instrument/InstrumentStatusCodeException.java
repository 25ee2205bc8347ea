/*
 * Carries the rejecting status code and the reply text.
 */
package com.fendador.xdsiii.instrument;

/**
 * The instrument answered with a status code other than success.
 */
public class InstrumentStatusCodeException extends InstrumentException
{
	/**
	 * @param strResponse The text that goes with the failure, returned by getResponse.
	 * @param iStatusCode The status code the instrument returned.
	 */
	public InstrumentStatusCodeException(String strResponse, int iStatusCode)
	{
		// The same text becomes the exception message, so getMessage and getResponse return the
		// same string.
		super(strResponse);
		m_strResponse = strResponse;
		m_iStatusCode = iStatusCode;
	}

	public int getStatusCode()
	{
		return m_iStatusCode;
	}

	public String getResponse()
	{
		return m_strResponse;
	}

	private String m_strResponse = null;
	private int m_iStatusCode = 0;
}
