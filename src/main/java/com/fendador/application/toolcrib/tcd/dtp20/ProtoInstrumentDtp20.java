package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20;

/**
 * The DTP20 of the prototyping mode: connecting and sending are answered locally, so the tool's
 * window runs without an instrument. Each such call is printed and reports success.
 */
public class ProtoInstrumentDtp20 extends InstrumentDTP20 {

	/**
	 * Opens nothing and leaves iReturnCode untouched, yet reports success.
	 */
	public boolean connectCOMInstrument( String strPort, int iBaudRate, Protocol protocol, String strPluginName, int[] iReturnCode ) {
		System.out.println( "ProtoInstrumentDtp20: blocking XDSIII call in connectCOMInstrument " + strPort );
		return true;
	}

	/**
	 * The command is only printed, so nothing is sent and no reply comes back.
	 */
	public boolean sendAsync( String strCommand, byte byDeviceID, IcpMessageType icpMessageType ) {
		System.out.println( "ProtoInstrumentDtp20: blocking XDSIII call in sendAsync " + strCommand );
		return true;
	}
}
