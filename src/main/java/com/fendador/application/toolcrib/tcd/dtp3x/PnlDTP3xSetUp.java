/*
 * A GridBag tab that stacks the instrument information, a shared PnlInstrumentConfiguration and
 * two action buttons. The constructor only lays out the controls; initUI must then fill the
 * configuration panel and the labels from the instrument. enableUI passes the enable state down to
 * the configuration panel and keeps both buttons off while the instrument is in its boot block.
 */
package com.fendador.application.toolcrib.tcd.dtp3x;

import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.tcd.PnlInstrumentConfiguration;
import com.fendador.swing.JPanelEx;
import com.fendador.xdsiii.instrument.InstrumentEx;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Setup tab of an instrument's setup panel: the configuration panel it is given, the instrument's
 * information (model, serial number, firmware version), and Reset and Restore Defaults buttons,
 * which run ResetInstrumentWorker and RestoreDefaultsWorker.
 */
public class PnlDTP3xSetUp extends JPanelEx
{
	/**
	 * @param inst The connected instrument.
	 * @param pnlInstrumentConfig The configuration panel to show.
	 * @param pnlParent The setup panel that holds this tab.
	 */
	public PnlDTP3xSetUp(InstrumentEx inst, PnlInstrumentConfiguration pnlInstrumentConfig, JPanelTCD pnlParent)
	{
		// The pnlParent argument is not stored.
		m_inst = inst;
		m_pnlInstrumentConfig = pnlInstrumentConfig;
		// Only lays out the controls; the labels stay empty until initUI.
		jbInit();
	}

	/**
	 * Reloads the configuration and the information from the instrument.
	 */
	public void initUI()
	{
		// The configuration is filled first, because enableUI below works on its item counts.
		m_pnlInstrumentConfig.initUI();
		// Shows the name with the model in brackets, for example "Name (Model)".
		m_lblModel.setText(m_inst.getInstrumentName() + " (" + m_inst.getInstrumentModel() + ")");
		m_lblSerialNumber.setText(m_inst.getInstrumentSerialNumber());
		// In the boot block the boot version is shown, marked "(boot block)", instead of the
		// firmware version.
		m_lblFirmwareVersion.setText(m_inst.isInBootBlock() ? m_inst.getBootVersionString() + " (boot block)" : m_inst.getFirmwareVersionString());
		enableUI(true);
	}

	public void enableUI(boolean bEnable)
	{
		m_pnlInstrumentConfig.enableUI(bEnable);
		// Both buttons stay off in the boot block, even when bEnable is true.
		m_btnReset.setEnabled(bEnable && !m_inst.isInBootBlock());
		m_btnRestoreDefaults.setEnabled(bEnable && !m_inst.isInBootBlock());
	}

	private void jbInit()
	{
		m_btnReset.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Each click builds and starts a new worker with this tab as its target.
				new ResetInstrumentWorker(PnlDTP3xSetUp.this).start();
			}
		});
		m_btnRestoreDefaults.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new RestoreDefaultsWorker(PnlDTP3xSetUp.this).start();
			}
		});

		// Replaces whatever border the given configuration panel had.
		m_pnlInstrumentConfig.setBorder(BorderFactory.createTitledBorder("Configuration"));
		m_pnlInstrumentInfo.setBorder(BorderFactory.createTitledBorder("Instrument"));
		m_pnlInstrumentInfo.setLayout(new GridBagLayout());
		String[] strLabels = { "Model:", "Serial number:", "Firmware version:" };
		JLabel[] lblValues = { m_lblModel, m_lblSerialNumber, m_lblFirmwareVersion };
		for (int i = 0; i < lblValues.length; i++)
		{
			// Row i pairs strLabels[i] with lblValues[i]; only the value column takes extra width.
			m_pnlInstrumentInfo.add(new JLabel(strLabels[i]), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
			m_pnlInstrumentInfo.add(lblValues[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		}

		setLayout(new GridBagLayout());
		// The info and configuration panels span both columns. Reset is anchored EAST in column 0
		// and Restore Defaults WEST in column 1, so the two buttons meet in the middle.
		add(m_pnlInstrumentInfo, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(m_pnlInstrumentConfig, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		add(m_btnReset, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		add(m_btnRestoreDefaults, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
	}

//======================================================================================
// Members used by ResetInstrumentWorker and RestoreDefaultsWorker
//======================================================================================
	protected InstrumentEx m_inst = null;
	/**
	 * The panel given to the constructor, also reached by the workers.
	 */
	protected PnlInstrumentConfiguration m_pnlInstrumentConfig = null;
	/**
	 * Holds the three label rows built in jbInit.
	 */
	protected JPanelEx m_pnlInstrumentInfo = new JPanelEx();

	private JLabel m_lblModel = new JLabel();
	private JLabel m_lblSerialNumber = new JLabel();
	private JLabel m_lblFirmwareVersion = new JLabel();
	private JButton m_btnReset = new JButton("Reset Instrument");
	private JButton m_btnRestoreDefaults = new JButton("Restore Defaults");
}
