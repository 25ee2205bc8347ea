/*
 * Builds the tabbed Vericolor panel from panels the caller makes, with tab titles read from the
 * vericolor_main bundle. enableUI walks the whole component tree, so work in progress can grey out
 * every control. init runs after the panel is built. In boot block mode it switches to the
 * firmware tab and broadcasts a warning.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.vericolor.BasicInstrument;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Top-level Vericolor setup panel holding the configuration, calibration and firmware tabs. The
 * scheduler disables it during background work.
 */
public class PnlVericolor extends JPanelTCD implements IDisableableControl
{
	JTabbedPane				m_vericolorTabPane;
	ITCErrorSender			m_errorSender;
	TCDVericolorResourceBundle				m_strings;
	static final String PNLVERICOLOR_STRINGS = "com.fendador.application.toolcrib.tcd.vericolor.vericolor_main";

	public PnlVericolor(ITCErrorSender tcErrorSender, BasicInstrument inst, JPanel configPanel, JPanel calPanel, PnlFirmwareLoader firmwarePanel) throws InstrumentException {
		super(inst);

		m_errorSender = tcErrorSender;
		m_strings = new TCDVericolorResourceBundle(PNLVERICOLOR_STRINGS);
		m_vericolorTabPane = new JTabbedPane();
		
		setLayout(new GridBagLayout());
		setFont(new Font("Dialog", Font.PLAIN, 11));

		// The order of these calls fixes the tab indices: 0 is configuration, 1 is calibration and
		// 2 is firmware; init relies on index 2.
		m_vericolorTabPane.addTab(m_strings.getString("tab.config.text"), configPanel);
		m_vericolorTabPane.addTab(m_strings.getString("tab.calibration.text"), calPanel);
		m_vericolorTabPane.addTab(m_strings.getString("tab.firmware.text"), firmwarePanel);
		
		// NONE fill keeps the pane at its preferred size plus the internal padding of 150 by 58
		// pixels.
		add(m_vericolorTabPane, new GridBagConstraints(1, 1, 4, 4,			//place at row 1,1 in the TCD and encompass 4 
													   9.0 /* weightx */, 9.0 /* weighty */, 
													   GridBagConstraints.CENTER, 
													   GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 
													   150, 58));	
	}
	
	public void init() {
        // In boot block mode, a critical error is broadcast, the firmware tab at index 2 is
        // selected, and every tab is enabled.
        if(m_inst.isInBootBlock() == true) {
          m_inst.broadcastCriticalError("Your instrument was found to be operating in boot block mode." +"In this mode you will have limited application functionality.","PnlVericolor",100);
            m_vericolorTabPane.setSelectedIndex(2);
            enableTabs(true);
        } 
	}
		
	/**
	 * Sets c's enabled flag, then does the same for each child of a Swing component, depth first,
	 * so nested panels follow too. A container that is not a JComponent gets only its own flag
	 * set, because its children are not visited.
	 */
	void enableUIRecursively(boolean bEnabled, final Component c) {
		c.setEnabled(bEnabled);
		if(c instanceof JComponent) {
			Component[] comps = ((JComponent)c).getComponents();
			for(int i=0;i<comps.length;i++) {
				enableUIRecursively(bEnabled,comps[i]);
			}
		}
	}
	
	public void enableUI(boolean bEnabled) {
		enableUIRecursively(bEnabled, this);
	}

	/**
	 * Sets the enabled flag of each tab from 0 to getTabCount()-1.
	 */
	protected void enableTabs(boolean bEnable) {
		for(int i=0;i<m_vericolorTabPane.getTabCount();i++) {
			m_vericolorTabPane.setEnabledAt(i,bEnable);
		}
	}
	
	public void initUI() {
	}

    private static Logger logger = Logger.getLogger(PnlVericolor.class.getName());
}
