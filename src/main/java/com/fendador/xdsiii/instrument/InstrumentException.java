/*
 * Root of the instrument checked exceptions; callers may catch it to handle every instrument
 * failure.
 */
package com.fendador.xdsiii.instrument;

/**
 * Base of the checked exceptions an Instrument raises while talking to the instrument.
 */
public class InstrumentException extends Exception
{
	public InstrumentException()
	{
		super();
	}

	public InstrumentException(String strMessage)
	{
		super(strMessage);
	}
}
