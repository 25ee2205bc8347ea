/*
 * Single callback that a ToolCrib main window calls when it closes.
 */
package com.fendador.application.toolcrib.tcd;

/**
 * Told when a ToolCrib main window has closed.
 */
public interface ExitListener
{
	void onExit();
}
