package com.fendador.xdsiii;

/**
 * Receives the DebugEvents of an instrument connection, on the connection's receive thread or on the
 * thread that broadcasts them.
 */
public interface IDebugListener
{
	/**
	 * @param event the event
	 * @return true when the event was handled
	 */
	boolean onDebug(DebugEvent event);
}
