/*
 * Marks data for or from the instrument that could not be formatted.
 */
package com.fendador.xdsiii.instrument;

/**
 * Data for or from the instrument could not be formatted.
 */
public class InstrumentDataFormattingException extends InstrumentException
{
	public InstrumentDataFormattingException()
	{
		super();
	}
}
