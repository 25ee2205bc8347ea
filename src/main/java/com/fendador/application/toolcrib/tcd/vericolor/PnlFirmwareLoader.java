/*
 * Builds the firmware tab as a three-row grid: the label, read-only file field and Browse button
 * on row 0, Load under the file field on row 1, and the progress bar across all three columns on
 * row 2. Callers attach their own button listeners, put the chosen name in through
 * setFirmwareFileName and drive the bar through getProgressBar.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
 * Firmware tab: the .hex file to load with its Browse and Load buttons, and the bar that shows the
 * load's progress (0 to 1000).
 */
public class PnlFirmwareLoader extends JPanel implements IFirmwareLoaderView
{
	private JTextField m_txtFirmwareFile = new JTextField(30);
	private JButton m_btnBrowse = new JButton("Browse...");
	private JButton m_btnLoad = new JButton("Load");
	private JProgressBar m_progressBar = new JProgressBar(0, 1000);

	public PnlFirmwareLoader() {
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createEtchedBorder());
		// Read-only, so getFirmwareFileName returns exactly what setFirmwareFileName last put in.
		m_txtFirmwareFile.setEditable(false);
		m_progressBar.setStringPainted(true);
		// With string painting on, the empty string keeps the bar blank instead of showing its
		// default percentage.
		m_progressBar.setString("");
		add(new JLabel("Firmware file:"), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(8,8,4,4),0,0));
		// A weight x of 1 gives the file field all spare width on row 0.
		add(m_txtFirmwareFile, new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(8,0,4,4),0,0));
		add(m_btnBrowse, new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(8,0,4,8),0,0));
		add(m_btnLoad, new GridBagConstraints(1,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,0,4,4),0,0));
		// The ipady of 10 makes the bar 10 pixels taller than its preferred height.
		add(m_progressBar, new GridBagConstraints(0,2,3,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(4,8,8,8),0,10));
	}

	public void addSelectFileListener(ActionListener listener) {
		m_btnBrowse.addActionListener(listener);
	}

	public void addLoadFirmwareListener(ActionListener listener) {
		m_btnLoad.addActionListener(listener);
	}

	public void setFirmwareFileName(String text) {
		m_txtFirmwareFile.setText(text);
	}

	public String getFirmwareFileName() {
		return m_txtFirmwareFile.getText();
	}

	/**
	 * The bar itself is handed out, so callers set its value, within 0 to 1000, and its text
	 * directly.
	 */
	public JProgressBar getProgressBar() {
		return m_progressBar;
	}

	public Component getDialogParent() {
		return this;
	}
}
