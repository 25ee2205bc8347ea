/*
 * Adds a byte array to the event header; the array is stored and returned as given, so a listener
 * that changes it changes what later listeners of the same event see.
 */
package com.fendador.xdsiii;

/**
 * An event whose data are bytes: framework, message received and user events.
 */
public abstract class EventByteData extends Event
{
	private final byte[] m_bytData;

	EventByteData(int iVersion, long lConnection, int iId, int iSubClass, double dTimeStamp, byte[] bytData,
				  String strDesc, String strModuleName, int iModuleLineNumber)
	{
		super(iVersion, lConnection, iId, iSubClass, dTimeStamp, strDesc, strModuleName, iModuleLineNumber);
		m_bytData = bytData;
	}

	/**
	 * @return the event's bytes, possibly null
	 */
	public byte[] getData()
	{
		return m_bytData;
	}
}
