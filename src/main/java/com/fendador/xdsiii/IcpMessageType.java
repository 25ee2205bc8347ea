/*
 * Each constant carries the type byte written at offset 1 of an ICP frame and included in its
 * checksum.
 */
package com.fendador.xdsiii;

/**
 * The message type of an ICP frame (see InstrumentConnection); the other protocols ignore it.
 */
public enum IcpMessageType
{
	COMMAND(0x01);

	final byte m_byCode;

	IcpMessageType(int iCode)
	{
		m_byCode = (byte) iCode;
	}
}
