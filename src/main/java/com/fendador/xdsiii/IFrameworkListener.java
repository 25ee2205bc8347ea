package com.fendador.xdsiii;

/**
 * Receives the FrameworkEvents of an instrument connection, on the connection's receive thread or on the
 * thread that broadcasts them.
 */
public interface IFrameworkListener
{
	/**
	 * @param event the event
	 * @return true when the event was handled
	 */
	boolean onFramework(FrameworkEvent event);
}
