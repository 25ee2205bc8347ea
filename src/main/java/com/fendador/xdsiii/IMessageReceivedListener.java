package com.fendador.xdsiii;

/**
 * Receives the MessageReceivedEvents of an instrument connection, on the connection's receive thread or on the
 * thread that broadcasts them.
 */
public interface IMessageReceivedListener
{
	/**
	 * @param event the event
	 * @return true when the event was handled
	 */
	boolean onMessageReceived(MessageReceivedEvent event);
}
