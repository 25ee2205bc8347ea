/*
 * Overrides BasicInstrument's communication, listener and broadcast methods so that none of them
 * exchange data with a device. Most of them only print a message to standard output and report
 * success. connectUSBInstrument is the exception that does work: it sets return code 2 and runs
 * six inherited queryCurrent methods, printing any Throwable rather than propagating it.
 * broadcastCriticalError additionally shows a Swing error dialog. putInBuffer copies a reply
 * string into a caller's receive buffer and count array.
 */
package com.fendador.xdsiii.instrument.vericolor;

import com.fendador.xdsiii.IErrorListener;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.io.UnsupportedEncodingException;

import javax.swing.JOptionPane;

public class ProtoBasicInstrument extends BasicInstrument {

	/**
	 * Returns true without writing bytRcvBuffer, iNumBytesReceived or iStatusCode, so callers read
	 * whatever those arrays already hold.
	 */
	public boolean sendAndReceive(String sendBuffer, byte byDeviceID,
			IcpMessageType icpMessageType, byte[] bytRcvBuffer, int iTimeout,
			int[] iNumBytesReceived, int[] iStatusCode) {

		return true;
	}

	public boolean connectCOMInstrument(String strPort, int iBaudRate,
			Protocol protocol, String strPluginName, int[] iReturnCode)
			throws InstrumentSendAndReceiveException,
			InstrumentTimeoutException, InstrumentDataFormattingException {
		
		return true;
	}

	public boolean connectUSBInstrument(int iDeviceID, String strSN,
			Protocol protocol, String strPluginName, int[] iReturnCode)
			throws InstrumentSendAndReceiveException,
			InstrumentTimeoutException {

		System.out.println("ProtoBasicInstrument.connectUSBInstrument()...");
		// The code is set before any query runs and stays 2 even if a query throws.
		iReturnCode[0] = 2; // ok non-xr

		try {

			// The queries run in this order; the first Throwable stops the rest, is printed with
			// its stack trace, and the method still returns true.
			queryCurrentAutoXMT();
			queryCurrentDensityStatus();
			queryCurrentDataType();
			queryCurrentIlluminantObserver();
			queryCurrentResponseDelimiter();
			queryCurrentResponseSeparator();
		} catch (Throwable th) {
			System.out
					.println("ProtoBasicInstrument.connectUSBInstrument():  threw: "
							+ th.getMessage());
			th.printStackTrace();
		}

		return true;
	}

	public Object getCurrentPersonality() {
		// Returns the first personality; a null array gives null, but an empty array throws
		// ArrayIndexOutOfBoundsException.
		if (m_objPersonalityArray != null)
			return m_objPersonalityArray[0];
		
		return null;
	}

	protected void setXDSIIIResponseDelimiter(CmdOption cmdOption)
			throws InstrumentSendAndReceiveException,
			InstrumentTimeoutException {

		// Only prints; no delimiter is set.
		System.out
				.println("ProtoBasicInstrument.setXDSIIIResponseDelimiter(): blocking call to XDSIII to setMsgTerminator");

	}

	public boolean addFrameworkListener(IFrameworkListener frameworkListener,
			boolean bRegisterLast) {
		// This and the other listener add and remove methods only print and return true; the
		// listener is not stored.
		System.out
				.println("ProtoBasicInstrument: blocking XDSIII call in addFrameworkListener");
		return true;
	}

	public boolean removeFrameworkListener(IFrameworkListener frameworkListener) {
		System.out
				.println("ProtoBasicInstrument: blocking XDSIII call in removeFrameworkListener");
		return true;
	}

	public boolean addMessageReceivedListener(
			IMessageReceivedListener msgReceivedListener, boolean bRegisterLast) {
		System.out
				.println("ProtoBasicInstrument: blocking XDSIII call in addMessageReceivedListener");
		return true;
	}

	public boolean removeMessageReceivedListener(
			IMessageReceivedListener msgReceivedListener) {
		System.out
				.println("ProtoBasicInstrument: blocking XDSIII call in removeMessageReceivedListener");
		return true;
	}

	public boolean addUserListener(IUserListener userListener,
			boolean bRegisterLast) {
		System.out
				.println("ProtoBasicInstrument: blocking XDSIII call in addUserListener");
		return true;
	}

	public boolean removeUserListener(IUserListener userListener) {
		System.out
				.println("ProtoBasicInstrument: blocking XDSIII call in removeUserListener");
		return true;
	}

	public boolean broadcastErrorEvent(int iId, int iSubclass, String strData,
			String strDesc, String strModuleName, int iModuleLineNumber) {
		System.out
				.println("ProtoBasicInstrument: blocking XDSIII call in broadcastErrorEvent");
		return true;
	}

	public boolean broadcastFrameworkEvent(int iId, int iSubclass,
			byte[] byData, String strDesc, String strModuleName,
			int iModuleLineNumber) {
		System.out
				.println("ProtoBasicInstrument: blocking XDSIII call in broadcastFrameworkEvent");
		return true;
	}

	public boolean broadcastMessageReceivedEvent(int iSubclass, byte[] byData,
			String strDesc, String strModuleName, int iModuleLineNumber) {
		System.out
				.println("ProtoBasicInstrument: blocking XDSIII call in broadcastMessageReceivedEvent");
		return true;
	}

	public void broadcastCriticalError(String strMsg, String strModuleName,
			int iModuleLineNumber) {
		System.out
				.println("ProtoBasicInstrument: blocking XDSIII call in broadcastCriticalError");
    // Unlike the other broadcast methods, this also shows a modal dialog with no parent, which
    // blocks the calling thread until it is dismissed.
    JOptionPane.showMessageDialog(null,strMsg,"Critical Error",JOptionPane.ERROR_MESSAGE);
	}

	public boolean broadcastUserEvent(int iId, int iSubclass, byte[] byData,
			String strDesc, String strModuleName, int iModuleLineNumber) {
		System.out
				.println("ProtoBasicInstrument: blocking XDSIII call in broadcastUserEvent");
		return true;
	}

	public boolean addErrorListener(IErrorListener errorListener,
			boolean bRegisterLast) {
		System.out
				.println("ProtoBasicInstrument: blocking XDSIII call in addErrorListener");
		return true;
	}

	public boolean removeErrorListener(IErrorListener errorListener) {
		// Returns true without printing, unlike the other listener methods.
		return true;
	}

	public boolean sendAndReceive(byte[] sendBuffer, byte byDeviceID,
			IcpMessageType icpMessageType, byte[] bytRcvBuffer, int iTimeout,
			int[] iNumBytesReceived, int[] iStatusCode) {

		// Text printed in place of the data when sendBuffer is null.
		String data = "(null byte array)";
		if (sendBuffer != null)
			try {
				// US-ASCII is a charset every Java platform must support, so the catch is not
				// expected to run.
				data = new String(sendBuffer, "US-ASCII");
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}

		System.out.println("ProtoBasicInstrument.sendAndReceive(byte[]): "
				+ data + "\n\tdeviceId=[" + byDeviceID + "]"
				+ "\n\tIcpMessageType=[" + icpMessageType + "]");

		// As in the String overload, nothing is written to the out arrays.
		return true;

	}

	void putInBuffer(String resp, byte[] bytRcvBuffer, int[] iNumBytesReceived) {
		// Copies resp.length() bytes of resp's default-charset encoding to the start of
		// bytRcvBuffer. The buffer must be at least that long, or arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(resp.getBytes(), 0, bytRcvBuffer, 0, resp.length());
		iNumBytesReceived[0] = resp.length();
	}

	public int setMsgTimeout(int iMsgTimeout) {
		System.out
				.println("ProtoBasicInstrument:: blocking XDSIII call in setMsgTimeout");
		// Echoes the requested timeout as the result.
		return iMsgTimeout;
	}

	public MessageTerminator setMsgTerminator(MessageTerminator term) {
		System.out
				.println("ProtoBasicInstrument:: blocking XDSIII call in setMsgTerminator");
		// Returns null rather than a terminator.
		return null;
	}

	public boolean sendAsync(byte[] sendBuffer, byte byDeviceID,
			IcpMessageType icpMessageType) {
		// Only prints; the buffer is not sent, and true is returned.
		System.out
				.println("ProtoBasicInstrument:: blocking XDSIII call in sendAsync");
		return true;

	}

}
