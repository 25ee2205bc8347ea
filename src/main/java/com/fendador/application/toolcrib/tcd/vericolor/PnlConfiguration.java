/*
 * Builds one read-only panel of instrument values, which a presenter fills through the view
 * setters, and offers each action button only as a place to add listeners. The panel does no work
 * itself: every press goes to whatever ActionListener was attached, and the results come back
 * through the setters. setupGUI runs once from the constructor and fixes the grid: four columns of
 * label and field pairs, then full-width rows for the LED temperatures, the errors and the button
 * bar.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import com.fendador.xdsiii.Protocol;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Configuration tab: the hub's and the head's serial numbers and software versions, the link's
 * baud rate and protocol, the measure status, the last calibration and verify times, the LED
 * temperatures and the instrument's errors, with the buttons that act on the instrument. It is
 * also the view of the self test and of the log copy.
 */
public class PnlConfiguration extends JPanel implements IConfigurationView, ISelfTestView, ICopyLogsView
{
	/**
	 * The twelve-column fields fit the short identity and link values; the LED field is wider, at
	 * 30 columns, to hold the joined list.
	 */
	private JTextField m_txtHubSerialNumber = new JTextField(12);
	private JTextField m_txtHeadSerialNumber = new JTextField(12);
	private JTextField m_txtHubSoftwareVersion = new JTextField(12);
	private JTextField m_txtHeadSoftwareVersion = new JTextField(12);
	private JTextField m_txtBaudRate = new JTextField(12);
	private JTextField m_txtProtocol = new JTextField(12);
	private JTextField m_txtLastCalTime = new JTextField(12);
	private JTextField m_txtLastCalVerifyTime = new JTextField(12);
	private JTextField m_txtMeasureStatus = new JTextField(12);
	private JTextField m_txtLEDTemperatures = new JTextField(30);
	private JTextArea m_txtErrors = new JTextArea(4, 30);
	private JButton m_btnReloadLEDTemperatures = new JButton("Reload");
	private JButton m_btnRefresh = new JButton("Refresh");
	private JButton m_btnReset = new JButton("Reset");
	private JButton m_btnGetErrors = new JButton("Get Errors");
	private JButton m_btnClearErrors = new JButton("Clear Errors");
	private JButton m_btnResetFactory = new JButton("Reset Factory");
	private JButton m_btnPerformSelfTest = new JButton("Self Test");
	private JButton m_btnCopyLogs = new JButton("Copy Logs");

	public PnlConfiguration() {
		setupGUI();
	}

	public void setHubSerialNumber(String hubSerialNumber) {
		m_txtHubSerialNumber.setText(hubSerialNumber);
	}

	public void setHeadSerialNumber(String headSerialNumber) {
		m_txtHeadSerialNumber.setText(headSerialNumber);
	}

	public void setHubSoftwareVersion(String softwareVersion) {
		m_txtHubSoftwareVersion.setText(softwareVersion);
	}

	public void setHeadSoftwareVersion(String softwareVersion) {
		m_txtHeadSoftwareVersion.setText(softwareVersion);
	}

	public void setLastCalTime(Date date) {
		// Formatted in the default locale's date-and-time style each time it is set.
		m_txtLastCalTime.setText(DateFormat.getDateTimeInstance().format(date));
	}

	public void setLastCalVerifyTime(Date date) {
		m_txtLastCalVerifyTime.setText(DateFormat.getDateTimeInstance().format(date));
	}

	/**
	 * Shows the temperatures on one line, separated by commas.
	 */
	public void setLEDTemperatures(String[] temperatures) {
		// Example: {"41.5", "42.0"} shows as "41.5, 42.0", and an empty array clears the field.
		m_txtLEDTemperatures.setText(String.join(", ", temperatures));
	}

	public void setBaudRate(int baudRate) {
		m_txtBaudRate.setText(Integer.toString(baudRate));
	}

	public void setProtocol(Protocol protocol) {
		// String.valueOf shows the protocol's toString, or the text null for a null protocol.
		m_txtProtocol.setText(String.valueOf(protocol));
	}

	public void setErrors(String errors) {
		// Replaces the whole error text; the area wraps long lines and scrolls.
		m_txtErrors.setText(errors);
	}

	public void setMeasureStatus(String measureStatusDescription) {
		m_txtMeasureStatus.setText(measureStatusDescription);
	}

	public void addReloadLEDTemperatureListener(ActionListener actionListener) {
		m_btnReloadLEDTemperatures.addActionListener(actionListener);
	}

	public void addResetListener(ActionListener actionListener) {
		m_btnReset.addActionListener(actionListener);
	}

	public void addGetErrorsListener(ActionListener actionListener) {
		m_btnGetErrors.addActionListener(actionListener);
	}

	public void addClearErrorsListener(ActionListener actionListener) {
		m_btnClearErrors.addActionListener(actionListener);
	}

	public void addRefreshListener(ActionListener actionListener) {
		m_btnRefresh.addActionListener(actionListener);
	}

	public void addResetFactoryListener(ActionListener actionListener) {
		m_btnResetFactory.addActionListener(actionListener);
	}

	public void addPerformSelfTestListener(ActionListener a) {
		m_btnPerformSelfTest.addActionListener(a);
	}

	public void addCopyLogsListener(ActionListener actionListener) {
		m_btnCopyLogs.addActionListener(actionListener);
	}

	/**
	 * The panel itself is what the self test and log copy views get as the parent component for
	 * their dialogs.
	 */
	public Component getDialogParent() {
		return this;
	}

	private void setupGUI() {
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createEtchedBorder());
		// The error area is read-only and wraps, so long error lists flow within its 30 columns
		// instead of scrolling sideways.
		m_txtErrors.setEditable(false);
		m_txtErrors.setLineWrap(true);

		// Two columns of label and field pairs, then the full-width rows.
		addField("Hub serial number:", m_txtHubSerialNumber, 0, 0);
		addField("Head serial number:", m_txtHeadSerialNumber, 2, 0);
		addField("Hub software:", m_txtHubSoftwareVersion, 0, 1);
		addField("Head software:", m_txtHeadSoftwareVersion, 2, 1);
		addField("Baud rate:", m_txtBaudRate, 0, 2);
		addField("Protocol:", m_txtProtocol, 2, 2);
		addField("Last calibration:", m_txtLastCalTime, 0, 3);
		addField("Last verify:", m_txtLastCalVerifyTime, 2, 3);
		// Measure status has no partner, so columns 2 and 3 of row 4 stay empty.
		addField("Measure status:", m_txtMeasureStatus, 0, 4);

		JPanel ledPanel = new JPanel(new GridBagLayout());
		m_txtLEDTemperatures.setEditable(false);
		// The LED field takes the spare width of ledPanel, leaving the Reload button at its own
		// size on the right.
		ledPanel.add(m_txtLEDTemperatures, new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,4),0,0));
		ledPanel.add(m_btnReloadLEDTemperatures, new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		add(new JLabel("LED temperatures:"), new GridBagConstraints(0,5,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(4,8,4,4),0,0));
		// The LED row spans grid columns 1 to 3, so it lines up under both field columns.
		add(ledPanel, new GridBagConstraints(1,5,3,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(4,0,4,8),0,0));
		add(new JLabel("Errors:"), new GridBagConstraints(0,6,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(4,8,4,4),0,0));
		// weighty 1 with fill BOTH makes the error area the only part that grows in height when
		// the panel is resized.
		add(new JScrollPane(m_txtErrors), new GridBagConstraints(1,6,3,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(4,0,4,8),0,0));

		// The default flow layout of JPanel keeps the seven buttons in one centred row, wrapping
		// them if the panel is too narrow.
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(m_btnRefresh);
		buttonPanel.add(m_btnReset);
		buttonPanel.add(m_btnGetErrors);
		buttonPanel.add(m_btnClearErrors);
		buttonPanel.add(m_btnResetFactory);
		buttonPanel.add(m_btnPerformSelfTest);
		buttonPanel.add(m_btnCopyLogs);
		// The button bar spans all four columns in the last row.
		add(buttonPanel, new GridBagConstraints(0,7,4,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(4,8,8,8),0,0));
	}

	/**
	 * Adds a read-only field with its label on its left, at the given label column and row.
	 */
	private void addField(String label, JTextField field, int column, int row) {
		// Every field is made read-only here, so the user can select and copy values but not edit
		// them.
		field.setEditable(false);
		// The label sits right-aligned in the given column and the field fills the next one.
		// Example: column 2, row 1 puts the label at column 2 and the field at column 3. weightx 1
		// on the fields shares extra width between columns 1 and 3.
		add(new JLabel(label), new GridBagConstraints(column,row,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(4,8,4,4),0,0));
		add(field, new GridBagConstraints(column+1,row,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(4,0,4,8),0,0));
	}
}
