/*
 * Brings together the connection calls, capability queries and pane choices that FrmToolCrib and
 * DlgMakeConnection make on a plug-in, on top of the sending, error and listener interfaces. Each
 * connect method comes in a plain form and in one that takes a plug-in name and a one-element
 * return-code array; the dialog uses only the latter and treats a code of -1 as the plug-in not
 * loading.
 */
package com.fendador.application.toolcrib;

import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A ToolCrib plug-in (ToolCribDriver) as the main window and the connection dialogs use it: how the
 * instrument connects, which panes it offers, and the setup panel. <code>toString()</code> is the
 * instrument name shown to the user.
 */
public interface ITCD extends ITCSend, ITCErrorSender, ITCListener
{
	/**
	 * FrmToolCrib keeps the returned value and passes it back later to undo a switch to
	 * MessageTerminator.NONE.
	 */
	MessageTerminator setMsgTerminator(MessageTerminator newMsgTerminator);

	boolean isUSBSupported();

	boolean isTCPSupported();

	boolean isSerialSupported();

	/**
	 * Initial text of the dialog's USB device ID field.
	 */
	int getUSBDeviceID();

	/**
	 * The dialog parses String.valueOf of the chosen item as an int; an item that does not parse
	 * ends the attempt as an error.
	 */
	Object[] getSupportedBaudRates();

	Object getDefaultBaudRate();

	/**
	 * The dialog casts each chosen item to CmdOption and its getObject() to Protocol.
	 */
	Object[] getSupportedProtocols();

	Object getDefaultProtocol();

	boolean isAutoBaudRateAndAutoCOMSupported();

	boolean isAutoProtocolSupported();

	boolean connectCOMInstrument(String strPort, int iBaudRate, Protocol protocol) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException;

	boolean connectCOMInstrument(String strPort, int iBaudRate, Protocol protocol, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException;

	boolean connectCOMInstrumentInBoot(String strPort) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException;

	boolean connectCOMInstrumentInBoot(String strPort, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException;

	boolean connectUSBInstrument(int iDeviceID, String strSN, Protocol protocol) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException;

	boolean connectUSBInstrument(int iDeviceID, String strSN, Protocol protocol, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException;

	boolean connectUSBInstrumentInBoot(int iDeviceID, String strSN) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException;

	boolean connectUSBInstrumentInBoot(int iDeviceID, String strSN, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException;

	boolean connectTCPInstrument(String strTCPAddress, int iTCPPort, Protocol protocol) throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, InstrumentTimeoutException, InstrumentDataFormattingException;

	boolean connectTCPInstrument(String strTCPAddress, int iTCPPort, Protocol protocol, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException;

	boolean verifyCOMInstrument();

	/**
	 * Called on disconnect, on window close, after an aborted attempt that succeeded, and on a -1
	 * return code.
	 */
	boolean disconnectAndDestroyConnection();

	PaneIndex getIndexOfPaneToDisplay();

	/**
	 * One tab per entry, in this order.
	 */
	PaneIndex[] getSupportedPanes();

	/**
	 * @return the setup pane, or null when the plug-in offers none
	 */
	JPanel getSetUpPanel(JFrame parent);

	/**
	 * Appended to the dialog's failure message when neither null nor empty.
	 */
	String getLastError();

	boolean isComLogSupported();

	String getPluginName();
}
