package com.fendador.xdsiii;

/**
 * Receives the UserEvents of an instrument connection, on the connection's receive thread or on the
 * thread that broadcasts them.
 */
public interface IUserListener
{
	/**
	 * @param event the event
	 * @return true when the event was handled
	 */
	boolean onUser(UserEvent event);
}
