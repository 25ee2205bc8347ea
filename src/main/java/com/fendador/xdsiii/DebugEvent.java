/*
 * A text-data event for the debug listeners; the constructor is package-private, and
 * InstrumentConnection builds one for each chunk sent or received in debug mode.
 */
package com.fendador.xdsiii;

/**
 * A debug trace, such as the bytes a connection in debug mode sends and receives.
 */
public class DebugEvent extends EventStringData
{
	DebugEvent(int iVersion, long lConnection, int iId, int iSubClass, double dTimeStamp, String data,
	   String strDesc, String strModuleName, int iModuleLineNumber)
	{
		super(iVersion, lConnection, iId, iSubClass, dTimeStamp, data, strDesc, strModuleName, iModuleLineNumber);
	}
}
