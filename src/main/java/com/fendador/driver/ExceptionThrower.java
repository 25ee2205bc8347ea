/*
 * Always throws an InstrumentException with the given message; it never returns normally.
 */
package com.fendador.driver;

public class ExceptionThrower implements IExceptionThrower
{
	public void throwInstrumentException(String errorMessage) throws InstrumentException
	{
		throw new InstrumentException(errorMessage);		
	}
}
