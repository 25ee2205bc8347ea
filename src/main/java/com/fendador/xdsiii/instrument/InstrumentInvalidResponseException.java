/*
 * Signals an instrument reply that is not in the expected form.
 */
package com.fendador.xdsiii.instrument;

/**
 * The instrument's reply is not in the expected form.
 */
public class InstrumentInvalidResponseException extends InstrumentException
{
	public InstrumentInvalidResponseException()
	{
		super();
	}
}
