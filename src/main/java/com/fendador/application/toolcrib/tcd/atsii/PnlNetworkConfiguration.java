/*
 * Swing panel that shows and edits a network setup: a static or dynamic choice, an address
 * sub-panel, and Revert and Apply buttons. Callers fill it through the setters, read it back
 * through the getters, and register their own listeners on the four buttons. The panel itself
 * handles no clicks. Every address read or write is forwarded to the PnlAddress instance, which
 * also holds the row of radio buttons.
 */
package com.fendador.application.toolcrib.tcd.atsii;

import com.fendador.swing.JPanelEx;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class PnlNetworkConfiguration extends JPanelEx implements IDisableable, INetworkConfigurationView  {
	TCDIntellitraxResourceBundle m_strings;
	JRadioButton m_btnStatic;
	JRadioButton m_btnDynamic;
	JButton m_btnApply;
	JButton m_btnRevert;
	PnlAddress m_pnlAddress;
	
	public PnlNetworkConfiguration() {
		super();
		
		m_strings = new TCDIntellitraxResourceBundle();
		
		JPanel pnlTop = new JPanel();
		
		m_btnRevert = new JButton(m_strings.getString("pnl.netconfig.revert.button"));
		
		// Both radio buttons start unselected, so until setIsDhcp runs neither is chosen and
		// isDhcp reports true.
		m_btnStatic = new JRadioButton(m_strings.getString("pnl.netconfig.static.button"), false);
		m_btnDynamic = new JRadioButton(m_strings.getString("pnl.netconfig.dynamic.button"), false);
		
		// The group makes the two choices exclusive, so selecting one clears the other.
		ButtonGroup staticGroup = new ButtonGroup();
		
		staticGroup.add(m_btnStatic);
		staticGroup.add(m_btnDynamic);
		
		pnlTop.add(m_btnStatic);
		pnlTop.add(m_btnDynamic);
		
		GridBagLayout gridBag = new GridBagLayout();
		
		GridBagConstraints c = new GridBagConstraints();
		// BOTH together with REMAINDER lets the address panel take the whole row of the GridBag
		// floater and stretch in both directions.
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = GridBagConstraints.REMAINDER;

		
		JPanel floater = new JPanel(gridBag);
		
		m_pnlAddress = new PnlAddress();
		gridBag.setConstraints(m_pnlAddress, c);
		
		floater.add(m_pnlAddress);
		
		// The radio-button row sits inside the address panel, so it shares that panel's border and
		// padding.
		m_pnlAddress.add(pnlTop);
		
		Border outerBorder = m_pnlAddress.getBorder();
		
		// Keeps the panel's existing border as the outer part and adds 55 pixels of empty space on
		// the left and right inside it.
		m_pnlAddress.setBorder(BorderFactory.createCompoundBorder(
				outerBorder, BorderFactory.createEmptyBorder(0,55,0,55)));
	    
		
		// Stacks the floater above the right-aligned button row added below.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(floater);
		
		m_btnApply = new JButton(m_strings.getString("pnl.netconfig.apply.button"));
		
		JPanel lowPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		lowPanel.add(m_btnRevert);
		lowPanel.add(m_btnApply);
		add(lowPanel);
	}

	public void enableUI(boolean isEnabled) {
		m_btnStatic.setEnabled(isEnabled);
		m_btnDynamic.setEnabled(isEnabled);
		m_btnApply.setEnabled(isEnabled);
		m_btnRevert.setEnabled(isEnabled);
		// Also passes the flag down so the address fields follow the buttons.
		m_pnlAddress.enableUI(isEnabled);
	}

	public void addApplyListener(ActionListener listener) {
		m_btnApply.addActionListener(listener);
	}
	
	public void addRevertListener(ActionListener listener) {
		m_btnRevert.addActionListener(listener);
	}
	
	public void addStaticListener(ActionListener listener) {
		m_btnStatic.addActionListener(listener);
	}
	
	public void addDynamicListener(ActionListener listener) {
		m_btnDynamic.addActionListener(listener);
	}
	
	/**
	 * Unlike enableUI, this touches only the address fields and leaves the radio buttons and Apply
	 * and Revert as they are.
	 */
	public void enableStaticFields(boolean isEnabled) {
		m_pnlAddress.enableUI(isEnabled);
	}
	
	public void setIsDhcp(boolean isDhcp) {
		if (isDhcp)
			m_btnDynamic.setSelected(true);
		else
			m_btnStatic.setSelected(true);
	}
	
	public void setIP(String ip) {
		m_pnlAddress.setIP(ip);
	}
	
	public void setSubnet(String subnet) {
		m_pnlAddress.setSubnet(subnet);
	}
	
	public void setGateway(String gateway) {
		m_pnlAddress.setGateway(gateway);
	}
	
	public void setNameServer(String nameServerOne) {
		m_pnlAddress.setNameServer(nameServerOne);
	}
	
	public void setNetBIOSName(String netBIOSName) {
		m_pnlAddress.setNetBIOSName(netBIOSName);
	}
	
	/**
	 * Only the static button is read, so any other state counts as DHCP, including the state where
	 * neither button is selected.
	 */
	public boolean isDhcp() {
		if (m_btnStatic.isSelected())
			return false;
		else
			return true;
	}
	
	public String getIP() {
		return m_pnlAddress.getIP();
	}
	
	public String getSubnet() {
		return m_pnlAddress.getSubnet();
	}
	
	public String getGateway() {
		return m_pnlAddress.getGateway();
	}
	
	public String getNameServer() {
		return m_pnlAddress.getNameServer();
	}
	
	public String getNetBIOSName() {
		return m_pnlAddress.getNetBIOSName();
	}
}
