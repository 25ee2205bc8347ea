/*
 * Carries an instrument message that arrived outside any waiting request, in the EventByteData
 * shape; the package-private constructor passes every value unchanged to the superclass.
 */
package com.fendador.xdsiii;

/**
 * A reply or unsolicited message from the instrument that no sendAndReceive waited for: the payload without its status, the status code in the subclass.
 */
public class MessageReceivedEvent extends EventByteData
{
	MessageReceivedEvent(int iVersion, long lConnection, int iId, int iSubClass, double dTimeStamp, byte[] data,
	   String strDesc, String strModuleName, int iModuleLineNumber)
	{
		super(iVersion, lConnection, iId, iSubClass, dTimeStamp, data, strDesc, strModuleName, iModuleLineNumber);
	}
}
