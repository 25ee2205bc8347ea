/*
 * Signals an instrument reply that did not complete before the timeout.
 */
package com.fendador.xdsiii.instrument;

/**
 * The instrument's reply did not complete before the timeout.
 */
public class InstrumentTimeoutException extends InstrumentException
{
	public InstrumentTimeoutException()
	{
		super();
	}
}
