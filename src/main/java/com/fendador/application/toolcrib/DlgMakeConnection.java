/*
 * Builds the generic connection form from what the plug-in reports it supports, keeps the enabled
 * fields in step with the chosen link and boot mode, and on Connect snapshots the fields, saves
 * the port or address for next time, and runs the matching ITCD connect call on a SwingWorker.
 * construct() reduces the outcome to one of three result strings, and finished() turns that into
 * closing the dialog, an error box, or, after Abort, quietly closing a connection that came too
 * late. The worker, the abort flag and the last parameters string are the state shared between
 * these steps.
 */
package com.fendador.application.toolcrib;

import com.fendador.swing.SwingWorker;
import com.fendador.util.AppProperties;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiiiutil.XdsIIIUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The generic connection dialog. It offers the links the plug-in supports: a serial port (from the
 * ports the system lists, or a device path typed in) with a baud rate, a USB device ID and serial
 * number, or a TCP address and port; the protocol, the plug-in name, and connecting in boot mode.
 * The connection runs on a worker; Abort stops it, a failure is reported and the dialog stays open.
 */
public class DlgMakeConnection extends AbstractDlgMakeConnection
{
	private static Logger logger = Logger.getLogger(DlgMakeConnection.class.getName());

	// Results of the worker's construct().
	private static final String CONNECTED = "Connected";
	private static final String ERROR = "Error";
	/**
	 * Returned when the plug-in reports return code -1; compared by equals in finished().
	 */
	private static final String PLUGIN_NOT_LOADED = "Plugin Not Loaded";

	public DlgMakeConnection(ITCD tcd, JFrame frmParent)
	{
		super(tcd, frmParent);
		try
		{
			// The saved port and TCP address are read in jbInit.
			AppProperties.load();
			jbInit();
			updateEnabledFields();
		}
		catch (Exception e)
		{
			// A failure while building is only printed; the constructor still returns.
			e.printStackTrace();
		}
	}

	protected void jbInit() throws Exception
	{
		setTitle(getBundle().getString("window.title"));
		setResizable(true);
		ITCD tcd = getTCD();

		JPanel pnlLink = new JPanel();
		ButtonGroup grpLink = new ButtonGroup();
		ActionListener updater = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateEnabledFields();
			}
		};
		// Each button is created even for an unsupported link, so updateEnabledFields and
		// connect() can read isSelected() on all three; the first supported one becomes selected.
		m_rbSerial = addLinkButton(pnlLink, grpLink, "link.serial.text", tcd.isSerialSupported(), updater);
		m_rbUSB = addLinkButton(pnlLink, grpLink, "link.usb.text", tcd.isUSBSupported(), updater);
		m_rbTCP = addLinkButton(pnlLink, grpLink, "link.tcp.text", tcd.isTCPSupported(), updater);
		// If the plug-in supports no link at all, Serial is selected although it is neither in the
		// group nor shown, so connect() then takes the serial path.
		if (grpLink.getSelection() == null)
		{
			m_rbSerial.setSelected(true);
		}

		// getSerialPortNames() gives an empty list when the native helper fails to load, leaving
		// typing as the only way in.
		m_cboPort = new JComboBox(getSerialPortNames());
		// Editable, so that a port the system does not list, such as a pseudo-terminal, can be typed.
		m_cboPort.setEditable(true);
		String strPort = AppProperties.getStringProperty("ComPort");
		if (strPort != null)
		{
			// A saved port that is not in the list still shows, as the box is editable.
			m_cboPort.setSelectedItem(strPort);
		}
		m_cboBaudRate = new JComboBox(tcd.getSupportedBaudRates());
		m_cboBaudRate.setSelectedItem(tcd.getDefaultBaudRate());
		// Starts with the plug-in's USB device ID; DeviceIDVerifier keeps focus here until the
		// text parses as an int.
		m_txtDeviceID = new JTextField(Integer.toString(tcd.getUSBDeviceID()));
		m_txtDeviceID.setToolTipText(getBundle().getString("usb.deviceid.tooltip"));
		m_txtDeviceID.setInputVerifier(new DeviceIDVerifier(getParentFrame()));
		m_txtSerialNumber = new JTextField("0");
		m_txtSerialNumber.setToolTipText(getBundle().getString("usb.serialnumber.tooltip"));
		m_txtIPAddress = new JTextField(getProperty("IPAddress", "localhost"));
		// Saved TCP values win over the defaults localhost and 4900; connect() saves them again on
		// each TCP attempt.
		m_txtPortNumber = new JTextField(getProperty("PortNumber", "4900"));
		m_cboProtocol = new JComboBox(tcd.getSupportedProtocols());
		m_cboProtocol.setSelectedItem(tcd.getDefaultProtocol());
		m_txtPluginName = new JTextField(tcd.getPluginName());
		m_chkBootMode = new JCheckBox(getBundle().getString("bootmode.checkbox.text"));
		m_chkBootMode.addActionListener(updater);

		JPanel pnlMain = new JPanel(new GridBagLayout());
		pnlMain.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		int iRow = 0;
		addRow(pnlMain, iRow++, "instrument.label.text", new JLabel(tcd.toString()));
		addRow(pnlMain, iRow++, "link.label.text", pnlLink);
		addRow(pnlMain, iRow++, "port.label.text", m_cboPort);
		addRow(pnlMain, iRow++, "baudrate.label.text", m_cboBaudRate);
		addRow(pnlMain, iRow++, "usb.deviceid.label.text", m_txtDeviceID);
		addRow(pnlMain, iRow++, "usb.serialnumber.label.text", m_txtSerialNumber);
		addRow(pnlMain, iRow++, "tcp.address.label.text", m_txtIPAddress);
		addRow(pnlMain, iRow++, "tcp.port.label.text", m_txtPortNumber);
		addRow(pnlMain, iRow++, "protocol.label.text", m_cboProtocol);
		addRow(pnlMain, iRow++, "plugin.label.text", m_txtPluginName);
		// The check box sits in the field column with no label, one row below the plug-in name.
		pnlMain.add(m_chkBootMode, new GridBagConstraints(1, iRow++, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
		// The button row spans both columns and is right-aligned; calling getButtonPanel() here
		// also creates the buttons that enableConnectButton and enableAbortButton need.
		pnlMain.add(getButtonPanel(), new GridBagConstraints(0, iRow, 2, 1, 1.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
		getContentPane().add(pnlMain);
	}

	private JRadioButton addLinkButton(JPanel pnlLink, ButtonGroup grpLink, String strKey, boolean bSupported, ActionListener updater)
	{
		JRadioButton rb = new JRadioButton(getBundle().getString(strKey));
		rb.addActionListener(updater);
		// Unsupported links are not offered, but the button keeps the enabling logic simple.
		if (bSupported)
		{
			grpLink.add(rb);
			pnlLink.add(rb);
			// The first supported link added becomes the default; later ones leave the selection
			// alone. With Serial and TCP supported, Serial starts selected.
			if (grpLink.getSelection() == null)
			{
				rb.setSelected(true);
			}
		}
		return rb;
	}

	private void addRow(JPanel pnl, int iRow, String strLabelKey, Component comp)
	{
		JLabel lbl = new JLabel(getBundle().getString(strLabelKey));
		lbl.setLabelFor(comp);
		pnl.add(lbl, new GridBagConstraints(0, iRow, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 8), 0, 0));
		pnl.add(comp, new GridBagConstraints(1, iRow, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
	}

	private static String getProperty(String strKey, String strDefault)
	{
		String strValue = AppProperties.getStringProperty(strKey);
		// Only a missing property gives the default; a saved empty string is kept.
		return strValue != null ? strValue : strDefault;
	}

	/**
	 * @return the serial ports the system lists; none when the native helper can not be loaded
	 */
	private static Object[] getSerialPortNames()
	{
		try
		{
			return new XdsIIIUtil().getSerialPortNames();
		}
		catch (LinkageError e)
		{
			// LinkageError covers an UnsatisfiedLinkError from the native library; the dialog then
			// starts with an empty port list.
			logger.log(Level.WARNING, "Serial ports can not be listed: " + e);
			return new Object[0];
		}
	}

	/**
	 * Enables the fields of the chosen link. In boot mode the instrument's boot baud rate and protocol
	 * are used, and there is no boot mode over TCP.
	 */
	void updateEnabledFields()
	{
		boolean bSerial = m_rbSerial.isSelected();
		boolean bUSB = m_rbUSB.isSelected();
		boolean bTCP = m_rbTCP.isSelected();
		// A boot check left ticked from before is ignored while TCP is chosen, matching connect(),
		// which computes bBoot the same way.
		boolean bBoot = m_chkBootMode.isSelected() && !bTCP;
		m_cboPort.setEnabled(bSerial);
		// Boot mode fixes baud rate and protocol, so both are locked; e.g. Serial with boot ticked
		// enables only the port, the link buttons, the plug-in name and the check box.
		m_cboBaudRate.setEnabled(bSerial && !bBoot);
		m_txtDeviceID.setEnabled(bUSB);
		m_txtSerialNumber.setEnabled(bUSB);
		m_txtIPAddress.setEnabled(bTCP);
		m_txtPortNumber.setEnabled(bTCP);
		m_cboProtocol.setEnabled(!bBoot);
		m_chkBootMode.setEnabled(!bTCP);
		// The link buttons and plug-in name are re-enabled here because enableUI(false) disabled
		// them.
		m_rbSerial.setEnabled(true);
		m_rbUSB.setEnabled(true);
		m_rbTCP.setEnabled(true);
		m_txtPluginName.setEnabled(true);
	}

	protected void enableUI(boolean bEnable)
	{
		if (bEnable)
		{
			// Re-enabling goes through updateEnabledFields so only the fields of the chosen link
			// come back, not all of them.
			updateEnabledFields();
			return;
		}
		Component[] comps = {m_rbSerial, m_rbUSB, m_rbTCP, m_cboPort, m_cboBaudRate, m_txtDeviceID,
			m_txtSerialNumber, m_txtIPAddress, m_txtPortNumber, m_cboProtocol, m_txtPluginName, m_chkBootMode};
		for (int i = 0; i < comps.length; i++)
		{
			comps[i].setEnabled(false);
		}
	}

	/**
	 * Reads the fields here, on the event thread, and connects on a worker. Success closes the
	 * dialog through doOk(); a failure is shown and the dialog stays open for another try.
	 */
	protected void connect()
	{
		final boolean bSerial = m_rbSerial.isSelected();
		final boolean bUSB = m_rbUSB.isSelected();
		final boolean bBoot = m_chkBootMode.isSelected() && !m_rbTCP.isSelected();
		// The editor holds what was typed even when it is not yet committed as the selection.
		final String strPort = String.valueOf(m_cboPort.getEditor().getItem()).trim();
		final String strBaudRate = String.valueOf(m_cboBaudRate.getSelectedItem());
		final String strDeviceID = m_txtDeviceID.getText().trim();
		final String strSN = m_txtSerialNumber.getText().trim();
		final String strIPAddress = m_txtIPAddress.getText().trim();
		final String strPortNumber = m_txtPortNumber.getText().trim();
		final CmdOption protocolOption = (CmdOption)m_cboProtocol.getSelectedItem();
		// Each protocol item is a CmdOption wrapping the Protocol; an empty protocol list gives
		// null, which is passed on as is.
		final Protocol protocol = protocolOption == null ? null : (Protocol)protocolOption.getObject();
		final String strPluginName = m_txtPluginName.getText();
		final String strParams;
		if (bSerial)
		{
			// e.g. port COM3 at 9600 gives "COM3, 9600, " followed by the protocol's toString();
			// in boot mode just "COM3 boot". This text later appears in the window title.
			strParams = strPort + (bBoot ? " boot" : ", " + strBaudRate + ", " + protocol);
			AppProperties.setStringProperty("ComPort", strPort);
		}
		else if (bUSB)
		{
			// e.g. device 5, serial 0 gives "USB 5 0" plus " boot" or ", " and the protocol;
			// nothing is saved for USB.
			strParams = "USB " + strDeviceID + " " + strSN + (bBoot ? " boot" : ", " + protocol);
		}
		else
		{
			strParams = strIPAddress + ":" + strPortNumber + ", " + protocol;
			AppProperties.setStringProperty("IPAddress", strIPAddress);
			AppProperties.setStringProperty("PortNumber", strPortNumber);
		}
		// Saved before connecting, so the values persist even when the attempt fails.
		AppProperties.save();

		// Cleared for this attempt so an abort of an earlier one does not swallow its result.
		m_bAborted = false;
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		enableUI(false);
		enableConnectButton(false);
		// All fields are locked while the worker runs; only Abort and Cancel stay active.
		enableAbortButton(true);
		m_worker = new SwingWorker()
		{
			public Object construct()
			{
				ITCD tcd = getTCD();
				// One-element array that the plug-in writes its return code into; it stays 0 when
				// the call throws before setting it.
				int[] iReturnCode = new int[1];
				boolean bRet = false;
				// Any exception, a number that does not parse included, gives "Error".
				try
				{
					if (bSerial && bBoot)
					{
						bRet = tcd.connectCOMInstrumentInBoot(strPort, strPluginName, iReturnCode);
					}
					else if (bSerial)
					{
						bRet = tcd.connectCOMInstrument(strPort, Integer.parseInt(strBaudRate), protocol, strPluginName, iReturnCode);
					}
					else if (bUSB && bBoot)
					{
						bRet = tcd.connectUSBInstrumentInBoot(Integer.parseInt(strDeviceID), strSN, strPluginName, iReturnCode);
					}
					else if (bUSB)
					{
						bRet = tcd.connectUSBInstrument(Integer.parseInt(strDeviceID), strSN, protocol, strPluginName, iReturnCode);
					}
					else
					{
						bRet = tcd.connectTCPInstrument(strIPAddress, Integer.parseInt(strPortNumber), protocol, strPluginName, iReturnCode);
					}
				}
				catch (Exception e)
				{
					logger.log(Level.WARNING, "Connecting to " + strParams + " failed", e);
				}
				// -1: the plug-in named did not load (see Instrument); the half-made connection is
				// torn down. Other codes report a plug-in loaded or none needed.
				if (iReturnCode[0] == -1)
				{
					tcd.disconnectAndDestroyConnection();
					return PLUGIN_NOT_LOADED;
				}
				return bRet ? CONNECTED : ERROR;
			}

			public void finished()
			{
				// The controls are restored before get() is examined, so they come back whatever
				// the result, aborted or not.
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				enableUI(true);
				enableAbortButton(false);
				enableConnectButton(true);
				Object result = get();
				if (m_bAborted)
				{
					// The user stopped this attempt: a connection it made anyway is closed again.
					if (CONNECTED.equals(result))
					{
						// The instrument is left disconnected; doOk() is not called, so the dialog
						// stays open.
						getTCD().disconnectAndDestroyConnection();
					}
					return;
				}
				if (CONNECTED.equals(result))
				{
					// Stored only on success, so getConnectionParamsString() keeps the previous
					// value after a failure.
					m_strConnectionParams = strParams;
					doOk();
				}
				else if (PLUGIN_NOT_LOADED.equals(result))
				{
					new ErrorDisplayer(getParentFrame()).showMessageDialog("Fail to load the plug in [" + strPluginName + "].\n" +
						" The connection to the instrument could not be completed.");
				}
				else
				{
					// The plug-in's last error is appended on its own line when present.
					String strLastError = getTCD().getLastError();
					new ErrorDisplayer(getParentFrame()).showMessageDialog("Can not connect to the instrument." +
						(strLastError == null || strLastError.length() == 0 ? "" : "\n" + strLastError));
				}
			}
		};
		m_worker.start();
	}

	protected void abort()
	{
		// With no attempt ever started there is nothing to stop; Cancel then just closes.
		if (m_worker != null)
		{
			m_bAborted = true;
			// m_bAborted is set first so finished() discards the result even if the worker
			// completes instead of stopping.
			m_worker.interrupt();
		}
	}

	public String getConnectionParamsString()
	{
		return m_strConnectionParams;
	}

	/**
	 * Empty until the first successful connection; the main window adds it to the title only when
	 * non-empty.
	 */
	String m_strConnectionParams = "";
	SwingWorker m_worker = null;
	/**
	 * volatile as it is shared between abort() and the worker's callbacks.
	 */
	volatile boolean m_bAborted = false;

	JRadioButton m_rbSerial;
	JRadioButton m_rbUSB;
	JRadioButton m_rbTCP;
	JComboBox m_cboPort;
	JComboBox m_cboBaudRate;
	JTextField m_txtDeviceID;
	JTextField m_txtSerialNumber;
	JTextField m_txtIPAddress;
	JTextField m_txtPortNumber;
	JComboBox m_cboProtocol;
	JTextField m_txtPluginName;
	JCheckBox m_chkBootMode;
}
