package com.fendador.application.toolcrib.tcd.atsii;

import java.awt.event.ActionListener;

/**
 * Form contract behind NetworkConfigurationPresenter. It has apply, revert and static/dynamic
 * listeners, a DHCP flag, and paired setters and getters for IP, subnet, gateway, name server and
 * NetBIOS name, which the presenter copies to and from a NetworkConfiguration.
 */
public interface INetworkConfigurationView 
{
	void enableUI(boolean isEnabled);
	void enableStaticFields(boolean isEnabled);

	void turnOnWaitCursor();
	void turnOffWaitCursor();
	
	void addApplyListener(ActionListener listener);
	void addRevertListener(ActionListener listener);	
	void addStaticListener(ActionListener listener);
	void addDynamicListener(ActionListener listener);

	void setIsDhcp(boolean isDhcp);
	void setIP(String ip);
	void setSubnet(String subnet);
	void setGateway(String gateway);
	void setNameServer(String nameServer);
	void setNetBIOSName(String netBIOSName);

	boolean isDhcp();
	String getIP();
	String getSubnet();
	String getGateway();
	String getNameServer();
	String getNetBIOSName();
}
