/*
 * A GridBag panel of six instrument settings, each a combo box of CmdOption objects from
 * InstrumentEx. initUI fills them through initComboBox, which lowers m_bInitHandled so the combo's
 * own item events start no work. itemStateChanged then starts a SwingWorker only for a real user
 * choice that differs from the instrument's current value. enableUI decides which boxes are usable
 * from their item counts, the boot state and the protocol, so it must run after the boxes are
 * filled.
 */
package com.fendador.application.toolcrib.tcd;

import com.fendador.swing.JPanelEx;
import com.fendador.swing.SwingWorker;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.InstrumentEx;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Configuration panel of an instrument: one combo box per setting (baud rate, protocol,
 * personality, auto transmit, response delimiter and separator) on GridBag rows 0 to 5, filled from
 * the instrument's option lists. Choosing an option runs the setting's Set*Worker, which sends it to
 * the instrument and puts the combo box back on the instrument's value when that fails. A setting
 * the instrument has no options for stays disabled, as do all of them in boot mode.
 */
public class PnlInstrumentConfiguration extends JPanelEx implements ItemListener
{
	/**
	 * Constructs a non-visual PnlInstrumentConfiguration object.
	 */
	public PnlInstrumentConfiguration()
	{
	}

	/**
	 * Builds the panel; initUI fills it from the instrument.
	 *
	 * @param inst The connected instrument.
	 */
	public PnlInstrumentConfiguration(InstrumentEx inst)
	{
		// The field initialiser for m_inst runs before this body, so this assignment is the value
		// kept.
		m_inst = inst;
		try
		{
			// Only builds the layout; the boxes stay empty until initUI runs.
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fills each combo box with the instrument's options and selects its current one.
	 */
	public void initUI()
	{
		// getCurrentBaudRate returns null when the link's rate has no option, and
		// setSelectedItem(null) then shows no selection.
		initComboBox(m_cboBaudRate, m_inst.getSupportedAllBaudRates(), getCurrentBaudRate());
		initComboBox(m_cboProtocol, m_inst.getSupportedProtocols(), m_inst.getCurrentProtocolObject());
		initComboBox(m_cboPersonality, m_inst.getSupportedPersonalities(), m_inst.getCurrentPersonality());
		initComboBox(m_cboAutoXMT, m_inst.getSupportedAutoXMTs(), m_inst.getCurrentAutoXMT());
		// Has its own method so the delimiter list can be refilled alone.
		initDelimiterComboBox();
		initComboBox(m_cboSeparator, m_inst.getSupportedResponseSeparators(), m_inst.getCurrentResponseSeparator());
		// Runs after all boxes are filled, because enableUI disables any box left with zero items.
		enableUI(true);
	}

	/**
	 * Refills the response delimiter combo box. The delimiter ends the replies under RCI only (ICP
	 * frames each message itself), so enableUI offers it under RCI only.
	 */
	void initDelimiterComboBox()
	{
		initComboBox(m_cboDelimiter, m_inst.getSupportedResponseDelimiters(), m_inst.getCurrentResponseDelimiter());
	}

	/**
	 * Shut off / on UI to show user something is happening
	 *
	 * @param bEnable true to enable the settings the instrument offers
	 */
	public void enableUI(boolean bEnable)
	{
		// In the boot block every box is disabled, whatever the caller asked.
		bEnable = bEnable && !m_inst.isInBootBlock();
		JComboBox[] combos = { m_cboBaudRate, m_cboProtocol, m_cboPersonality, m_cboAutoXMT, m_cboDelimiter, m_cboSeparator };
		for (int i = 0; i < combos.length; i++)
		{
			// A box with no options, for example when the instrument returned a null list, stays
			// disabled.
			combos[i].setEnabled(bEnable && combos[i].getItemCount() > 0);
		}
		// Under any protocol but RCI the delimiter box is disabled, even when it has options and
		// the rest are enabled.
		m_cboDelimiter.setEnabled(m_cboDelimiter.isEnabled() && m_inst.getCurrentProtocol() == Protocol.RCI);
	}

	/**
	 * Starts the worker of the setting whose combo box the user changed, unless the option chosen
	 * is the instrument's current one.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		// A selection change fires DESELECTED for the old item and SELECTED for the new one; only
		// the second is acted on. Every event is ignored while initComboBox is refilling a box.
		if (!m_bInitHandled || e.getStateChange() != ItemEvent.SELECTED)
		{
			return;
		}
		// Every item added by initComboBox is assumed to be a CmdOption; any other item would
		// throw ClassCastException here.
		CmdOption option = (CmdOption) e.getItem();
		Object source = e.getSource();
		SwingWorker worker = null;
		// Options are compared by reference against the objects the instrument returns, so
		// reselecting the current option starts nothing.
		if (source == m_cboBaudRate && option != getCurrentBaudRate())
		{
			// The baud worker also receives the rate in use before the change.
			worker = new SetBaudRateWorker(this, option, getCurrentBaudRate());
		}
		else if (source == m_cboProtocol && option != m_inst.getCurrentProtocolObject())
		{
			worker = new SetProtocolWorker(this, option);
		}
		else if (source == m_cboPersonality && option != m_inst.getCurrentPersonality())
		{
			worker = new SetPersonalityWorker(this, option);
		}
		else if (source == m_cboAutoXMT && option != m_inst.getCurrentAutoXMT())
		{
			worker = new SetAutoXmtWorker(this, option);
		}
		else if (source == m_cboDelimiter && option != m_inst.getCurrentResponseDelimiter())
		{
			worker = new SetResponseDelimiterWorker(this, option);
		}
		else if (source == m_cboSeparator && option != m_inst.getCurrentResponseSeparator())
		{
			worker = new SetResponseSeparatorWorker(this, option);
		}
		// No worker is started when the source matched none of the boxes or the choice equals the
		// current value.
		if (worker != null)
		{
			// Holds only the latest worker; an earlier one is neither stopped nor awaited.
			m_worker = worker;
			m_worker.start();
		}
	}

	/**
	 * Handles initialization of window: a label and a combo box on each of rows 0 to 5.
	 */
	protected void jbInit() throws Exception
	{
		setLayout(new GridBagLayout());
		String[] strLabels = { "Baud rate:", "Protocol:", "Personality:", "Auto transmit:", "Response delimiter:", "Response separator:" };
		JComboBox[] combos = { m_cboBaudRate, m_cboProtocol, m_cboPersonality, m_cboAutoXMT, m_cboDelimiter, m_cboSeparator };
		for (int i = 0; i < combos.length; i++)
		{
			// Row i pairs strLabels[i] with combos[i], so both arrays must keep the same order.
			// The 0.5 weights split the spare width between the label column and the box column.
			add(new JLabel(strLabels[i]), new GridBagConstraints(0, i, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			add(combos[i], new GridBagConstraints(1, i, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
			combos[i].addItemListener(this);
		}
	}

	/**
	 * Replaces a combo box's options without starting a worker.
	 */
	private void initComboBox(JComboBox combo, Object[] objOptions, Object objCurrent)
	{
		// The flag is saved and restored rather than reset to true, so a call made while events
		// are already suppressed leaves them suppressed.
		boolean bInitHandled = m_bInitHandled;
		m_bInitHandled = false;   // ignore any control generated events
		// removeAllItems, addItem and setSelectedItem fire item events, which is why the flag is
		// lowered.
		combo.removeAllItems();
		// A null option array leaves the box empty.
		for (int i = 0; objOptions != null && i < objOptions.length; i++)
		{
			combo.addItem(objOptions[i]);
		}
		combo.setSelectedItem(objCurrent);
		m_bInitHandled = bInitHandled;
	}

	/**
	 * The baud rate option of the link's current rate.
	 */
	private CmdOption getCurrentBaudRate()
	{
		Object[] objRates = m_inst.getSupportedAllBaudRates();
		for (int i = 0; objRates != null && i < objRates.length; i++)
		{
			// The instrument's rate is an int and is matched against each option's text. For
			// example, 9600 selects the option whose toString is "9600".
			if (objRates[i].toString().equals(Integer.toString(m_inst.getCurrentBaudRate())))
			{
				return (CmdOption) objRates[i];
			}
		}
		// Also returned when the instrument has no rate list.
		return null;
	}

//======================================================================================
// Members used by the Set*Workers and the subclasses
//======================================================================================
	protected InstrumentEx m_inst = null;
	/**
	 * True outside initComboBox, so user choices are handled by default.
	 */
	protected boolean m_bInitHandled = true;
	/**
	 * Kept where the Set*Workers and subclasses can reach it.
	 */
	protected SwingWorker m_worker = null;

	JComboBox m_cboBaudRate = new JComboBox();
	JComboBox m_cboProtocol = new JComboBox();
	JComboBox m_cboPersonality = new JComboBox();
	JComboBox m_cboAutoXMT = new JComboBox();
	JComboBox m_cboDelimiter = new JComboBox();
	JComboBox m_cboSeparator = new JComboBox();
}
