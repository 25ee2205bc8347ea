/*
 * A single method sends one command string and reports success.
 */
package com.fendador.application.toolcrib;

/**
 * Sends a command to the connected instrument on behalf of a ToolCrib pane.
 */
public interface ITCSend
{
	boolean send(String strCommand);
}
