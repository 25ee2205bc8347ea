/*
 * A text-data event for the error listeners; its package-private constructor leaves creation to
 * package code such as InstrumentConnection.broadcastErrorEvent, and dispatch picks the listeners
 * by this class.
 */
package com.fendador.xdsiii;

/**
 * An error of the communication framework or the instrument, such as id 7 subclass 43 when the link breaks.
 */
public class ErrorEvent extends EventStringData
{
	ErrorEvent(int iVersion, long lConnection, int iId, int iSubClass, double dTimeStamp, String data,
	   String strDesc, String strModuleName, int iModuleLineNumber)
	{
		super(iVersion, lConnection, iId, iSubClass, dTimeStamp, data, strDesc, strModuleName, iModuleLineNumber);
	}
}
