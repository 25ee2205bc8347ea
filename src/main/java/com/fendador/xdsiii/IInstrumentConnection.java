/*
 * Defines the whole contract of a connection: call a create method, then connect to start the
 * receive thread (sends fail until then), then send, then disconnect or destroyConnection; each
 * reconnect method destroys, creates and connects in one step. Counts, status codes and plugin
 * results come back in one-element arrays that the callee fills, and false reports a failed link
 * or open. In InstrumentConnection, getLastError keeps the last id and subclass until another
 * error replaces them. Events go to five listener kinds, one add/remove pair each, and each event
 * reaches its listeners in list order. A listener's runtime exception is logged and the rest still
 * run, and the returned boolean is ignored.
 */
package com.fendador.xdsiii;

/**
 * A link to one instrument: creating, connecting and tearing down the serial, USB or Ethernet link,
 * sending commands, and the listeners that receive the link's events. InstrumentConnection is the
 * implementation; Instrument passes every call on to one.
 */
public interface IInstrumentConnection
{
	/**
	 * Flag set in status[0] (above the low 16 bits, which hold the instrument's status code) when a
	 * reply did not complete before the timeout.
	 */
	int TIMEOUT_FLAG = 0x10000;

	/** Attaches to the created link; false when no link has been created. */
	boolean connect();

	/** Detaches from the link; it stays open until destroyConnection. */
	boolean disconnect();

	/** Closes and releases the link; afterwards getConnectionHandle() is 0. */
	void destroyConnection();

	/** Sets how the end of an RCI reply is recognised; returns the previous terminator. */
	MessageTerminator setMsgTerminator(MessageTerminator msgTerminator);

	/** Sets the longest time a sendAndReceive waits, in milliseconds; returns the previous value. */
	int setMsgTimeout(int iMsgTimeout);

	/**
	 * Sends a command and blocks until its reply is complete or the timeout passes.
	 *
	 * @param iNumBytesReceived (return) the number of payload bytes copied into bytRcvBuffer
	 * @param iStatusCode (return) the instrument's status code, with TIMEOUT_FLAG when the reply did not complete
	 * @return false when the link failed (getLastError tells why)
	 */
	boolean sendAndReceive(String strCommand, byte byDeviceID, IcpMessageType icpMessageType, byte[] bytRcvBuffer,
						   int iTimeout, int[] iNumBytesReceived, int[] iStatusCode);

	/** As the String form, sending binary data. */
	boolean sendAndReceive(byte[] bytData, byte byDeviceID, IcpMessageType icpMessageType, byte[] bytRcvBuffer,
						   int iTimeout, int[] iNumBytesReceived, int[] iStatusCode);

	/** Sends a command without waiting; its reply goes to the message received listeners. */
	boolean sendAsync(String strCommand, byte byDeviceID, IcpMessageType icpMessageType);

	/** Sends binary data without waiting; its reply goes to the message received listeners. */
	boolean sendAsync(Byte[] bytData, byte byDeviceID, IcpMessageType icpMessageType);

	/** Sends binary data without waiting; its reply goes to the message received listeners. */
	boolean sendAsync(byte[] bytData, byte byDeviceID, IcpMessageType icpMessageType);

	/** Opens a serial port (a name such as COM3 or a device path). */
	boolean createSerialConnection(String strPort, int iBaudRate, Parity parity, int iBits, StopBits stopBits,
								   boolean bUseCTS, Protocol protocol);

	/** Opens a serial port and loads a plugin; iReturnCode[0] tells the plugin result. */
	boolean createSerialConnectionEx(String strPort, int iBaudRate, Parity parity, int iBits, StopBits stopBits,
									 boolean bUseCTS, Protocol protocol, String strPluginName, int[] iReturnCode);

	/** Opens the USB instrument with this device id and serial number ("0" = the first one). */
	boolean createUSBConnection(int iDeviceID, String strSN, Protocol protocol);

	/** As createUSBConnection, loading a plugin; iReturnCode[0] tells the plugin result. */
	boolean createUSBConnectionEx(int iDeviceID, String strSN, Protocol protocol, String strPluginName,
								  int[] iReturnCode);

	/** Opens a TCP link, loading a plugin; iReturnCode[0] tells the plugin result. */
	boolean createEthernetConnectionEx(String strIPAddress, int iPort, Protocol protocol, String strPluginName,
									   int[] iReturnCode);

	/** Reopens this connection as a serial link with new settings, and attaches to it. */
	boolean reconnectSerial(String strPort, int iBaudRate, Parity parity, int iBits, StopBits stopBits,
							boolean bUseCTS, Protocol protocol);

	/** Reopens this connection as a USB link, and attaches to it. */
	boolean reconnectUSB(int iDeviceID, String strSN, Protocol protocol);

	/** Reopens this connection as a TCP link, and attaches to it. */
	boolean reconnectEthernet(String strIPAddress, int iPort, Protocol protocol);

	/** Fills the id and subclass of the last framework error; false when there was none. */
	boolean getLastError(int[] iId, int[] iSubClass);

	/** Returns a value above 0 while a link exists. */
	long getConnectionHandle();

	/** Returns this connection's id, which its events carry. */
	long getConnection();

	/**
	 * Returns false and changes nothing when the listener is already registered; bRegisterLast
	 * appends it, otherwise it goes first and hears each event before the listeners added earlier.
	 */
	boolean addDebugListener(IDebugListener debugListener, boolean bRegisterLast);

	/**
	 * Returns whether the listener was registered; the lists are copy-on-write, so a removal
	 * during a dispatch takes effect from the next event.
	 */
	boolean removeDebugListener(IDebugListener debugListener);

	/**
	 * Error listeners hear a broken link once, until the link is created again, as
	 * ERROR_PROCESS_DATA_FAILED with subclass COMMUNICATION_FAILURE_NEED_TO_RESET_AND_RECONNECT
	 * and null data.
	 */
	boolean addErrorListener(IErrorListener errorListener, boolean bRegisterLast);

	/**
	 * Returns false when the listener was not registered.
	 */
	boolean removeErrorListener(IErrorListener errorListener);

	/**
	 * Framework listeners get every received packet with its raw bytes, the reply a sendAndReceive
	 * consumes included, so they also see replies that never reach the message received listeners.
	 */
	boolean addFrameworkListener(IFrameworkListener frameworkListener, boolean bRegisterLast);

	/**
	 * Returns false when the listener was not registered; events already being dispatched still
	 * reach it.
	 */
	boolean removeFrameworkListener(IFrameworkListener frameworkListener);

	/**
	 * Only messages that no sendAndReceive is waiting for arrive here, with id 0 and the status
	 * code as subclass; ordering and duplicates follow addDebugListener.
	 */
	boolean addMessageReceivedListener(IMessageReceivedListener messageReceivedListener, boolean bRegisterLast);

	/**
	 * Returns false when the listener was not registered.
	 */
	boolean removeMessageReceivedListener(IMessageReceivedListener messageReceivedListener);

	/**
	 * In InstrumentConnection, user events come only from broadcastUserEvent and are handed out on
	 * the caller's thread.
	 */
	boolean addUserListener(IUserListener userListener, boolean bRegisterLast);

	/**
	 * Returns false when the listener was not registered.
	 */
	boolean removeUserListener(IUserListener userListener);

	/** Hands a DebugEvent (id, data, description) to the debug listeners. */
	boolean broadcastDebugEvent(int iId, String strData, String strDesc);

	/** Hands an ErrorEvent to the error listeners. */
	boolean broadcastErrorEvent(int iId, int iSubClass, String strData, String strDesc, String strModuleName,
								int iModuleLineNumber);

	/** Hands a FrameworkEvent to the framework listeners. */
	boolean broadcastFrameworkEvent(int iId, int iSubClass, byte[] bytData, String strDesc, String strModuleName,
									int iModuleLineNumber);

	/** Hands a MessageReceivedEvent (status code as subclass) to the message received listeners. */
	boolean broadcastMessageReceivedEvent(int iSubClass, byte[] bytData, String strDesc, String strModuleName,
										  int iModuleLineNumber);

	/** Hands a UserEvent to the user listeners. */
	boolean broadcastUserEvent(int iId, int iSubClass, byte[] bytData, String strDesc, String strModuleName,
							   int iModuleLineNumber);

	/** 1 turns debug events for what is sent and received on, 0 off. */
	void setDebugMode(int iMode);
}
