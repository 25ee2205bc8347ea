package com.fendador.xdsiii;

/**
 * Receives the ErrorEvents of an instrument connection, on the connection's receive thread or on the
 * thread that broadcasts them.
 */
public interface IErrorListener
{
	/**
	 * @param event the event
	 * @return true when the event was handled
	 */
	boolean onError(ErrorEvent event);
}
