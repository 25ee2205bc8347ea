/*
 * A checked exception that the byte-array sendAndReceive throws when a command send fails.
 */
package com.fendador.xdsiii.instrument.atsii;

public class SendAndReceiveCommandException extends Exception
{
	public SendAndReceiveCommandException(String msg)
	{
		super(msg);
	}
}
