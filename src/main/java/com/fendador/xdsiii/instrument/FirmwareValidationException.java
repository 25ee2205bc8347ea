/*
 * A checked exception whose message is the text that FirmwareLoader.load reports to observers
 * before rethrowing it.
 */
package com.fendador.xdsiii.instrument;

/**
 * A firmware file failed the checks made before it is loaded into an instrument.
 */
public class FirmwareValidationException extends Exception
{
	public FirmwareValidationException(String strMessage)
	{
		super(strMessage);
	}
}
