/*
 * Shows a button above a label and, once joined, sends the instrument's measure command
 * asynchronously on each press. The owner must call addListenerToTerminalButton before a press
 * does anything. The owner must also call initUI to match the button's enabled state to the
 * instrument's boot block mode.
 */
package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.swing.JPanelEx;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Measurement tab of the DTP94: a button that has the instrument take a reading. The command goes
 * out as the terminal sends its own, so the reading comes back as a message that no command waits
 * for and shows in the terminal.
 */
public class PnlMeasurementDtp94 extends JPanelEx
{
	public PnlMeasurementDtp94(InstrumentDtp94 inst)
	{
		m_inst = inst;
		TCDDTP94ResourceBundle strings = new TCDDTP94ResourceBundle();
		m_btnTerminal.setText(strings.getString("measure.button.text"));
		setLayout(new GridBagLayout());
		add(m_btnTerminal, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
		add(new JLabel(strings.getString("measure.label.text")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
	}

	/**
	 * Joins the button to the instrument. The setup panel calls this on every selection of the
	 * tab, so the listener is added the first time only.
	 */
	public void addListenerToTerminalButton()
	{
		// Any listener already present, whether added here or elsewhere, skips the add; without
		// this check each tab selection would add another listener, and one press would send the
		// command once per selection.
		if (m_btnTerminal.getActionListeners().length > 0)
		{
			return;
		}
		m_btnTerminal.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_inst.sendAsync(m_inst.getCmdMeasure(), (byte) 0, IcpMessageType.COMMAND);
			}
		});
	}

	public void initUI()
	{
		// In boot block mode the button is disabled, so no measure command can be sent; call this
		// again after the mode changes.
		m_btnTerminal.setEnabled(!m_inst.isInBootBlock());
	}

	private InstrumentDtp94 m_inst = null;
	private JButton m_btnTerminal = new JButton();
}
