/*
 * Signals a failure of the connection to send a command or receive its reply.
 */
package com.fendador.xdsiii.instrument;

/**
 * The connection failed to send a command or to receive its reply.
 */
public class InstrumentSendAndReceiveException extends InstrumentException
{
	public InstrumentSendAndReceiveException()
	{
		super();
	}
}
