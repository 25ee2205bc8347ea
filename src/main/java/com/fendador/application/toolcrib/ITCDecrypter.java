/*
 * Implementations map a MessageReceivedEvent to a String through this single method.
 */
package com.fendador.application.toolcrib;

import com.fendador.xdsiii.MessageReceivedEvent;

/**
 * Turns a message received from the instrument into the text a ToolCrib pane uses.
 */
public interface ITCDecrypter
{
	String decryptMessage(MessageReceivedEvent e);
}
