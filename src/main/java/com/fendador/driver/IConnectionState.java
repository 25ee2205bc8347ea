/*
 * Contract for reading and writing a boolean state and a serial number string.
 */
package com.fendador.driver;

public interface IConnectionState
{
	void setState(boolean state);
	boolean getState();
	void setSerialNumber(String serialNumber);
	String getSerialNumber();	
}
