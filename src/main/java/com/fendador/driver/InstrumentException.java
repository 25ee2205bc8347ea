/*
 * Checked exception for instrument failures. The no-argument constructor is protected, so only
 * subclasses and same-package code can call it.
 */
package com.fendador.driver;

public class InstrumentException extends Exception
{
	public InstrumentException(String message, Throwable cause)
	{
		super(message,cause);
	}
	public InstrumentException(String message)
	{
		super(message);
	}
	protected InstrumentException()
	{}
}
