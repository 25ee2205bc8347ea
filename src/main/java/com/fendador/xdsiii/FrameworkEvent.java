/*
 * A byte-data event for the framework listeners; InstrumentConnection raises one, id DATA_PACKET
 * with subclass 0, for every received packet, carrying its raw bytes framing included.
 */
package com.fendador.xdsiii;

/**
 * An event of the communication framework itself, such as a received data packet (id 13) or a long process starting or ending (10001, 10002).
 */
public class FrameworkEvent extends EventByteData
{
	FrameworkEvent(int iVersion, long lConnection, int iId, int iSubClass, double dTimeStamp, byte[] data,
	   String strDesc, String strModuleName, int iModuleLineNumber)
	{
		super(iVersion, lConnection, iId, iSubClass, dTimeStamp, data, strDesc, strModuleName, iModuleLineNumber);
	}
}
