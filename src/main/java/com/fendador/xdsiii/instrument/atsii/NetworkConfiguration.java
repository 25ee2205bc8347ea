/*
 * A mutable holder for the IP, subnet, gateway, name server, DHCP flag and NetBIOS name, with the
 * addresses kept as text. getNetworkConfig fills it from the instrument's reply, and
 * setNetworkConfig reads it to build the request. Strings start as null and the flag as false
 * until set.
 */
package com.fendador.xdsiii.instrument.atsii;

public class NetworkConfiguration {
	boolean m_isDhcp;

	String m_iP;
	String m_subnet;
	String m_gateway;
	String m_nameServer;
	String m_netBIOSName;
	
	public NetworkConfiguration() {
		
	}
	
	public void setNetBIOSName(String strNetBIOSName) {
		m_netBIOSName = strNetBIOSName;
	}

	public String getNetBIOSName() {
		return m_netBIOSName;
	}
	
	public void setNameServer(String strNameServer) {
		m_nameServer = strNameServer;
	}

	public String getNameServer() {
		return m_nameServer;
	}	
		
	public void setGateway(String strGateway) {
		m_gateway = strGateway;
	}

	public String getGateway() {
		return m_gateway;
	}		
	
	public void setSubnet(String strSubnet) {
		m_subnet = strSubnet;
	}
	
	public String getSubnet() {
		return m_subnet;
	}
	
	public void setIP(String strIP) {
		m_iP = strIP;
	}
	
	public String getIP() {
		return m_iP;
	}
	
	public void setIsDhcp(boolean isDhcp) {
		m_isDhcp = isDhcp;
	}
	
	public boolean isDhcp() {
		return m_isDhcp;
	}
}
