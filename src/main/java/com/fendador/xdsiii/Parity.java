/*
 * Maps the one parity offered, none, to the jSerialComm constant used when configuring a serial
 * port.
 */
package com.fendador.xdsiii;

import com.fazecast.jSerialComm.SerialPort;

/**
 * The parity of a serial link.
 */
public enum Parity
{
	NO(SerialPort.NO_PARITY);

	/** The jSerialComm value. */
	final int m_iSerialValue;

	Parity(int iSerialValue)
	{
		m_iSerialValue = iSerialValue;
	}
}
