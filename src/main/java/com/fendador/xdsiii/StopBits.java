/*
 * Maps each stop-bit setting to its jSerialComm constant, held in a package-visible field for code
 * that configures a serial port.
 */
package com.fendador.xdsiii;

import com.fazecast.jSerialComm.SerialPort;

/**
 * The stop bits of a serial link.
 */
public enum StopBits
{
	ONE(SerialPort.ONE_STOP_BIT),
	ONE_ONEHALF(SerialPort.ONE_POINT_FIVE_STOP_BITS),
	TWO(SerialPort.TWO_STOP_BITS);

	/** The jSerialComm value. */
	final int m_iSerialValue;

	StopBits(int iSerialValue)
	{
		m_iSerialValue = iSerialValue;
	}
}
