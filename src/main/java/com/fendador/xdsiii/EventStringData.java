/*
 * Adds text to the event header; InstrumentConnection passes null for a broken-link error, and for
 * debug events it passes the printable bytes as they are and every other byte as \xNN.
 */
package com.fendador.xdsiii;

/**
 * An event whose data are text: error and debug events.
 */
public abstract class EventStringData extends Event
{
	private final String m_strData;

	EventStringData(int iVersion, long lConnection, int iId, int iSubClass, double dTimeStamp, String strData,
					String strDesc, String strModuleName, int iModuleLineNumber)
	{
		super(iVersion, lConnection, iId, iSubClass, dTimeStamp, strDesc, strModuleName, iModuleLineNumber);
		m_strData = strData;
	}

	/**
	 * @return the event's text, possibly null
	 */
	public String getData()
	{
		return m_strData;
	}
}
