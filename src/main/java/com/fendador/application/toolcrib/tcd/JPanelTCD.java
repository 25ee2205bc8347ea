/*
 * Every plug-in setup pane extends this. It holds the instrument it works on, fills itself in
 * initUI and locks its controls through enableTabs.
 */
package com.fendador.application.toolcrib.tcd;

import com.fendador.swing.JPanelEx;
import com.fendador.xdsiii.instrument.InstrumentEx;

/**
 * The base of a plug-in's setup pane. The main window builds the pane after each successful
 * connection and then calls <code>initUI()</code> to fill it from the instrument. While the
 * instrument is busy (framework events 10001 and 10002) the pane disables its tabs.
 */
public abstract class JPanelTCD extends JPanelEx
{
	/**
	 * Set by the one-argument constructor; the no-argument constructor leaves it null for the
	 * subclass to assign.
	 */
	protected InstrumentEx m_inst;

	public JPanelTCD()
	{
	}

	public JPanelTCD(InstrumentEx inst)
	{
		m_inst = inst;
	}

	/**
	 * Called when initializing a JPanel connection.
	 */
	public abstract void initUI();

	/**
	 * Receives false when the instrument becomes busy and true when it is free again.
	 */
	protected abstract void enableTabs(boolean bEnable);
}
