/*
 * Contract for a call that raises an InstrumentException from an error message.
 */
package com.fendador.driver;

public interface IExceptionThrower
{
	void throwInstrumentException(String errorMessage) throws InstrumentException;
}
