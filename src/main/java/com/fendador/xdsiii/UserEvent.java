/*
 * Wraps an application-raised event in the same EventByteData shape as instrument events; the
 * package-private constructor hands all values to the superclass unchanged.
 */
package com.fendador.xdsiii;

/**
 * An event an application raises for its own listeners, such as an error level and its message.
 */
public class UserEvent extends EventByteData
{
	UserEvent(int iVersion, long lConnection, int iId, int iSubClass, double dTimeStamp, byte[] data,
	   String strDesc, String strModuleName, int iModuleLineNumber)
	{
		super(iVersion, lConnection, iId, iSubClass, dTimeStamp, data, strDesc, strModuleName, iModuleLineNumber);
	}
}
