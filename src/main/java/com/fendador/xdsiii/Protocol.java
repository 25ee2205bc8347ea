package com.fendador.xdsiii;

/**
 * The framing an instrument link speaks (see InstrumentConnection).
 */
public enum Protocol
{
	/** Text commands ending in CR, replies ending in a status trailer. */
	RCI,
	/** Binary packets with message type, device id and status. */
	ICP,
	/** Length-prefixed binary messages (IntelliTrax over TCP). */
	BCP
}
