/*
 * Switches the panel's cursor between the wait cursor and the default cursor; child components
 * that set no cursor of their own show the same one.
 */
package com.fendador.swing;

import java.awt.Cursor;

import javax.swing.JPanel;

/**
 * A panel that can show a wait cursor while it is busy.
 */
public class JPanelEx extends JPanel
{
	public void turnOnWaitCursor()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void turnOffWaitCursor()
	{
		setCursor(Cursor.getDefaultCursor());
	}
}
