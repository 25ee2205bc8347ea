package com.fendador.driver;

/**
 * Mutable holder for a boolean state and a serial number, with plain accessors and no validation
 * or synchronization.
 */
public class ConnectionState implements IConnectionState
{
	private boolean m_state;
	private String m_serialNumber;
	
	public void setState(boolean state) 
	{
		m_state = state;		
	}
	public boolean getState() 
	{
		return m_state;
	}
	public void setSerialNumber(String serialNumber) 
	{
		m_serialNumber = serialNumber;		
	}
	public String getSerialNumber() 
	{
		return m_serialNumber;
	}
}
