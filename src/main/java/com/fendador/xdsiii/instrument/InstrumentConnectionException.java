/*
 * Carries no message, so its type alone tells catch blocks that the connection failed.
 */
package com.fendador.xdsiii.instrument;

/**
 * The connection to the instrument could not be made or changed.
 */
public class InstrumentConnectionException extends InstrumentException
{
	public InstrumentConnectionException()
	{
		super();
	}
}
