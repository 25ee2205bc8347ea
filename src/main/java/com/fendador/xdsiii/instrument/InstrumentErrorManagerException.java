/*
 * Marks an instrument error whose text could not be produced.
 */
package com.fendador.xdsiii.instrument;

/**
 * An instrument error could not be turned into text.
 */
public class InstrumentErrorManagerException extends InstrumentException
{
	public InstrumentErrorManagerException()
	{
		super();
	}
}
