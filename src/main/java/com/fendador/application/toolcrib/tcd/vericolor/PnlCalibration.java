/*
 * Swing panel for the calibration view. It holds two exclusive radio buttons that choose white or
 * black calibration, Calibrate and Verify buttons whose listeners come from the caller, and a text
 * area for results. The constructor builds the whole layout, so the add-listener methods and
 * accessors work right after construction. A caller reads the choice through getWhiteCalSelected
 * and writes outcomes with setCalResults.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class PnlCalibration extends JPanel implements ICalibrationView
{	
	private JButton m_btnVerify;
	private JButton m_btnCalibrate;
	private JRadioButton m_rdoWhiteCal;
    private JRadioButton m_rdoBlackCal;
	private JTextArea m_txtResults;

	public PnlCalibration() {
		setupGUI();
	}

	public void addVerifyButtonListener(ActionListener a) {
		m_btnVerify.addActionListener(a);
	}

	public void addCalibrateButtonListener(ActionListener a) {
		m_btnCalibrate.addActionListener(a);
	}

	/**
	 * Shows the panel on its own in a frame, for a visual check.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		PnlCalibration panel = new PnlCalibration();
		f.getContentPane().add(panel);
		f.pack();
		f.show();
	}

	/**
	 * Returns true unless black was chosen, because the group keeps one of the two buttons
	 * selected and white starts selected.
	 */
	public boolean getWhiteCalSelected() {
	    return m_rdoWhiteCal.isSelected();
	}
	
	/**
	 * Replaces the text in the results area rather than appending to it.
	 */
	public void setCalResults(String result) {
		m_txtResults.setText(result);
	}

	/**
	 * Builds a two-column GridBag. Each radio button spans both columns on its own row. Calibrate
	 * sits right-aligned in column 0 and Verify left-aligned in column 1, so the pair meets in the
	 * middle. The results area spans both columns in the last row.
	 */
	private void setupGUI() {		
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createEtchedBorder());
		ButtonGroup calTypeGroup = new ButtonGroup();
		
		m_rdoWhiteCal  = new JRadioButton("White Calibration");
		m_rdoBlackCal  = new JRadioButton("Black Calibration");
		
		// White is the default, so getWhiteCalSelected returns true before the user picks
		// anything.
		m_rdoWhiteCal.setSelected(true);
		
		// Grouping makes the two buttons exclusive; without it both could be selected at once.
		calTypeGroup.add(m_rdoWhiteCal);
		calTypeGroup.add(m_rdoBlackCal);
		
		m_btnCalibrate = new JButton();
		m_btnCalibrate.setText("Calibrate");
		m_btnVerify = new JButton();
		m_btnVerify.setText("Verify");
		m_txtResults = new JTextArea();
		
		m_txtResults.setColumns(30);
		m_txtResults.setRows(5);
		m_txtResults.setLineWrap(true);
		m_txtResults.setText("");
		m_txtResults.setWrapStyleWord(true);
		m_txtResults.setBorder(BorderFactory.createEtchedBorder());
		
		// Row counter, bumped after each grid row; rows run from 0 to 3.
		int row = 0;
		
		JPanel resultsPanel = new JPanel();
		resultsPanel.setLayout(new BorderLayout());
		resultsPanel.add(m_txtResults, BorderLayout.CENTER);
		// Asks for 400 by 150 pixels for the results area instead of the size the text area's 30
		// columns and 5 rows would request.
		resultsPanel.setPreferredSize(new Dimension(400,150));
		add(m_rdoWhiteCal, new GridBagConstraints(0,row,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		row++;
		add(m_rdoBlackCal, new GridBagConstraints(0,row,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		row++;
		add(m_btnCalibrate, new GridBagConstraints(0,row,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(8,8,8,8),0,0));
		add(m_btnVerify, new GridBagConstraints(1,row,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(8,8,8,8),0,0));		
		row++;
		// BOTH fill lets the results panel fill its whole cell even though both weights are zero.
		add(resultsPanel,new GridBagConstraints(0,row,2,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));		
	}	
}
