/*
 * Holds one instrument reply. The two checks read independent bits of the same status int, so a
 * reply can fail both at once.
 */
package com.fendador.xdsiii.instrument;

import com.fendador.xdsiii.IInstrumentConnection;

/**
 * A reply from the instrument: its text and the status int the connection returned with it. The low
 * 16 bits of the status hold the instrument's status code (0 is success); the connection's
 * IInstrumentConnection.TIMEOUT_FLAG bit marks a reply that did not complete in time.
 */
public class InstrumentResponse
{
	/**
	 * @param strResponse The reply text.
	 * @param iResponseCode The status int from the connection.
	 */
	public InstrumentResponse(String strResponse, int iResponseCode)
	{
		m_strResponse = strResponse;
		m_iResponseCode = iResponseCode;
	}

	/**
	 * @return true when the instrument's status code is 0.
	 */
	public boolean isStatusCodeOk()
	{
		// Only the low 16 bits are tested. A status int of 0x00030000 passes this check, while
		// 0x0005 fails it.
		return (m_iResponseCode & 0xFFFF) == 0;
	}

	/**
	 * @return true when the reply completed before the timeout.
	 */
	public boolean isTimeoutOk()
	{
		return (m_iResponseCode & IInstrumentConnection.TIMEOUT_FLAG) == 0;
	}

	/**
	 * Public and mutable, and read directly by the sendAndReceive callers.
	 */
	public String m_strResponse = null;
	public int m_iResponseCode = 0;
}
