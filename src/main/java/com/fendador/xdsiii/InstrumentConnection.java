package com.fendador.xdsiii;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The program's link to one instrument, in Java: it opens the serial, USB or Ethernet link, frames
 * the commands, matches replies to the one outstanding sendAndReceive and hands everything else to
 * the listeners, on its own receive thread.
 * <p>
 * Links. Serial: jSerialComm, any port name or device path (a pseudo-terminal too), with the baud
 * rate, parity, bits, stop bits and CTS flow control given. USB: the serial port whose USB product
 * id equals the device id and whose serial number matches ("0" = the first such port); the system
 * property <code>xdsiii.usb.port</code>, when set, names the port USB links open instead.
 * Ethernet: a TCP socket.
 * <p>
 * Framing (the instrument stand-in stubs/instrument_sim.py speaks the same):
 * <ul>
 * <li>RCI. Host to instrument: a String command's ASCII bytes followed by CR (0x0D); byte data as
 * given. Instrument to host: payload, the status trailer <code>&lt;hh&gt;</code> (two hex digits),
 * CR LF. The terminator decides where a reply ends: STATUS_CODE at the <code>&gt;</code> of the
 * trailer (the CR LF after it is dropped as leading noise of the next reply);
 * STATUS_CODE_WITH_TWO_WHITESPACES two bytes later; NONE once the line has been idle
 * {@value #IDLE_MS} ms, or at the timeout, with status 0; TIMEOUT at the timeout, with status 0.
 * The payload handed back excludes the trailer and the two whitespace bytes; status[0] holds the
 * trailer's value. Unsolicited messages have the same shape and always end at the trailer (plus the
 * two whitespace bytes under STATUS_CODE_WITH_TWO_WHITESPACES).</li>
 * <li>ICP, one frame per message either way: 0x02 (STX) | type (IcpMessageType, COMMAND = 0x01) |
 * device id (0xFF = any) | status (host sends 0) | payload length (2 bytes, big-endian) | payload |
 * checksum (XOR of every byte from type through the last payload byte). A String command is its
 * ASCII bytes, without CR. A frame with a wrong checksum is dropped.</li>
 * <li>BCP. Host to instrument: payload length (2 bytes, big-endian) | payload. Instrument to host:
 * payload length (2 bytes, big-endian) | status (1 byte) | payload.</li>
 * </ul>
 * ICP and BCP replies end with their frame, whatever the terminator.
 * <p>
 * A reply that is not complete in time returns true with TIMEOUT_FLAG set in status[0]; false means
 * the link itself failed, and getLastError tells the id and subclass. Every received packet goes to
 * the framework listeners as FrameworkEvent {@value #DATA_PACKET} with its raw bytes; a message no
 * sendAndReceive waits for goes to the message received listeners, with its status as the subclass.
 * A broken link raises ErrorEvent {@value #ERROR_PROCESS_DATA_FAILED} subclass
 * {@value #COMMUNICATION_FAILURE_NEED_TO_RESET_AND_RECONNECT}.
 * <p>
 * Plugins: this link layer loads no plugins; its framings are built in. The *Ex create methods set
 * iReturnCode[0] to {@value #PLUGIN_NOT_LOADED} when a plugin is named (the link still opens), else
 * to {@value #PLUGIN_LOADED}.
 */
public class InstrumentConnection implements IInstrumentConnection
{
	/** Framework error id: a link could not be opened. */
	public static final int ERROR_CREATE_CONNECTION_FAILED = 5;
	/** Subclass of ERROR_CREATE_CONNECTION_FAILED: the port or host could not be opened. */
	public static final int PORT_NOT_OPENED = 1;
	/** Subclass of ERROR_CREATE_CONNECTION_FAILED: no USB port has the device id and serial number. */
	public static final int USB_DEVICE_NOT_FOUND = 2;
	/** Framework error id: data could not be sent or received. */
	public static final int ERROR_PROCESS_DATA_FAILED = 7;
	/** Subclass of ERROR_PROCESS_DATA_FAILED: the link broke, or none is connected. */
	public static final int COMMUNICATION_FAILURE_NEED_TO_RESET_AND_RECONNECT = 43;
	/** Framework event id of a received data packet. */
	public static final int DATA_PACKET = 13;
	/** Debug event ids of the bytes sent and received in debug mode. */
	public static final int DEBUG_SENT = 1;
	public static final int DEBUG_RECEIVED = 2;
	/** Plugin return codes of the *Ex create methods. */
	public static final int PLUGIN_LOADED = 1;
	public static final int PLUGIN_NOT_LOADED = -1;
	/** The version every event carries. */
	public static final int EVENT_VERSION = 1;
	/** Idle time that ends a reply under MessageTerminator.NONE. */
	public static final int IDLE_MS = 100;

	private static final int TICK_MS = 20;
	private static final int CLOSE_WAIT_MS = 100;
	private static final int CONNECT_TIMEOUT_MS = 5000;
	private static final Pattern RCI_TRAILER = Pattern.compile("<([0-9A-Fa-f]{2})>");
	private static final long START_NANOS = System.nanoTime();
	private static long s_lLastConnection;

	private final long m_lConnection;
	private final List<List<Object>> m_lstListeners = new ArrayList<List<Object>>();
	private final Object m_objTransactionLock = new Object();
	private final Object m_objSendLock = new Object();

	// Guarded by this.
	private Link m_link;
	private Protocol m_protocol;
	private Thread m_thrReceiver;
	private Transaction m_transaction;
	private final StringBuilder m_sbIn = new StringBuilder();
	private long m_lLastReceivedNanos;
	private MessageTerminator m_msgTerminator = MessageTerminator.STATUS_CODE;
	private int m_iMsgTimeout = 10000;
	private int m_iLastErrorId;
	private int m_iLastErrorSubClass;
	private volatile boolean m_bDebug;

	/**
	 * Creates a connection with no link; create one with a create* method, then connect().
	 */
	public InstrumentConnection()
	{
		synchronized (InstrumentConnection.class)
		{
			m_lConnection = ++s_lLastConnection;
		}
		for (int i = 0; i < EventType.values().length; i++)
		{
			m_lstListeners.add(new CopyOnWriteArrayList<Object>());
		}
	}

	public boolean createSerialConnection(String strPort, int iBaudRate, Parity parity, int iBits, StopBits stopBits,
										  boolean bUseCTS, Protocol protocol)
	{
		return open(openSerial(strPort, iBaudRate, parity, iBits, stopBits, bUseCTS), protocol, false);
	}

	public boolean createSerialConnectionEx(String strPort, int iBaudRate, Parity parity, int iBits, StopBits stopBits,
											boolean bUseCTS, Protocol protocol, String strPluginName, int[] iReturnCode)
	{
		iReturnCode[0] = getPluginReturnCode(strPluginName);
		return createSerialConnection(strPort, iBaudRate, parity, iBits, stopBits, bUseCTS, protocol);
	}

	public boolean createUSBConnection(int iDeviceID, String strSN, Protocol protocol)
	{
		return open(openUSB(iDeviceID, strSN), protocol, false);
	}

	public boolean createUSBConnectionEx(int iDeviceID, String strSN, Protocol protocol, String strPluginName,
										 int[] iReturnCode)
	{
		iReturnCode[0] = getPluginReturnCode(strPluginName);
		return createUSBConnection(iDeviceID, strSN, protocol);
	}

	public boolean createEthernetConnectionEx(String strIPAddress, int iPort, Protocol protocol, String strPluginName,
											  int[] iReturnCode)
	{
		iReturnCode[0] = getPluginReturnCode(strPluginName);
		return open(openTCP(strIPAddress, iPort), protocol, false);
	}

	public boolean reconnectSerial(String strPort, int iBaudRate, Parity parity, int iBits, StopBits stopBits,
								   boolean bUseCTS, Protocol protocol)
	{
		destroyConnection();
		return open(openSerial(strPort, iBaudRate, parity, iBits, stopBits, bUseCTS), protocol, true);
	}

	public boolean reconnectUSB(int iDeviceID, String strSN, Protocol protocol)
	{
		destroyConnection();
		return open(openUSB(iDeviceID, strSN), protocol, true);
	}

	public boolean reconnectEthernet(String strIPAddress, int iPort, Protocol protocol)
	{
		destroyConnection();
		return open(openTCP(strIPAddress, iPort), protocol, true);
	}

	public synchronized boolean connect()
	{
		if (m_link == null)
		{
			setLastError(ERROR_PROCESS_DATA_FAILED, COMMUNICATION_FAILURE_NEED_TO_RESET_AND_RECONNECT);
			return false;
		}
		if (m_thrReceiver == null)
		{
			final Link link = m_link;
			m_thrReceiver = new Thread("InstrumentConnection " + m_lConnection + " receiver")
			{
				public void run()
				{
					receive(link);
				}
			};
			m_thrReceiver.setDaemon(true);
			m_thrReceiver.start();
		}
		return true;
	}

	public synchronized boolean disconnect()
	{
		// The receive thread ends at its next read tick; the link stays open.
		m_thrReceiver = null;
		failTransaction();
		return true;
	}

	public void destroyConnection()
	{
		Link link;
		synchronized (this)
		{
			disconnect();
			link = m_link;
			m_link = null;
			m_sbIn.setLength(0);
		}
		if (link != null)
		{
			link.close();
		}
	}

	public synchronized MessageTerminator setMsgTerminator(MessageTerminator msgTerminator)
	{
		MessageTerminator previous = m_msgTerminator;
		m_msgTerminator = msgTerminator;
		return previous;
	}

	/**
	 * Kept for the callers; each sendAndReceive waits for its own timeout, and the in-process
	 * framework always answers by then.
	 */
	public synchronized int setMsgTimeout(int iMsgTimeout)
	{
		int previous = m_iMsgTimeout;
		m_iMsgTimeout = iMsgTimeout;
		return previous;
	}

	public boolean sendAndReceive(String strCommand, byte byDeviceID, IcpMessageType icpMessageType,
								  byte[] bytRcvBuffer, int iTimeout, int[] iNumBytesReceived, int[] iStatusCode)
	{
		return sendAndReceive(frame(strCommand, byDeviceID, icpMessageType), bytRcvBuffer, iTimeout,
			iNumBytesReceived, iStatusCode);
	}

	public boolean sendAndReceive(byte[] bytData, byte byDeviceID, IcpMessageType icpMessageType, byte[] bytRcvBuffer,
								  int iTimeout, int[] iNumBytesReceived, int[] iStatusCode)
	{
		return sendAndReceive(frame(bytData, byDeviceID, icpMessageType), bytRcvBuffer, iTimeout,
			iNumBytesReceived, iStatusCode);
	}

	public boolean sendAsync(String strCommand, byte byDeviceID, IcpMessageType icpMessageType)
	{
		return send(frame(strCommand, byDeviceID, icpMessageType));
	}

	public boolean sendAsync(Byte[] bytData, byte byDeviceID, IcpMessageType icpMessageType)
	{
		byte[] bytes = new byte[bytData.length];
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = bytData[i].byteValue();
		}
		return sendAsync(bytes, byDeviceID, icpMessageType);
	}

	public boolean sendAsync(byte[] bytData, byte byDeviceID, IcpMessageType icpMessageType)
	{
		return send(frame(bytData, byDeviceID, icpMessageType));
	}

	public synchronized boolean getLastError(int[] iId, int[] iSubClass)
	{
		iId[0] = m_iLastErrorId;
		iSubClass[0] = m_iLastErrorSubClass;
		return m_iLastErrorId != 0;
	}

	public synchronized long getConnectionHandle()
	{
		return m_link == null ? 0 : m_lConnection;
	}

	public long getConnection()
	{
		return m_lConnection;
	}

	public boolean addDebugListener(IDebugListener debugListener, boolean bRegisterLast)
	{
		return addListener(EventType.DEBUG, debugListener, bRegisterLast);
	}

	public boolean removeDebugListener(IDebugListener debugListener)
	{
		return removeListener(EventType.DEBUG, debugListener);
	}

	public boolean addErrorListener(IErrorListener errorListener, boolean bRegisterLast)
	{
		return addListener(EventType.ERROR, errorListener, bRegisterLast);
	}

	public boolean removeErrorListener(IErrorListener errorListener)
	{
		return removeListener(EventType.ERROR, errorListener);
	}

	public boolean addFrameworkListener(IFrameworkListener frameworkListener, boolean bRegisterLast)
	{
		return addListener(EventType.FRAMEWORK, frameworkListener, bRegisterLast);
	}

	public boolean removeFrameworkListener(IFrameworkListener frameworkListener)
	{
		return removeListener(EventType.FRAMEWORK, frameworkListener);
	}

	public boolean addMessageReceivedListener(IMessageReceivedListener messageReceivedListener, boolean bRegisterLast)
	{
		return addListener(EventType.MESSAGE_RECEIVED, messageReceivedListener, bRegisterLast);
	}

	public boolean removeMessageReceivedListener(IMessageReceivedListener messageReceivedListener)
	{
		return removeListener(EventType.MESSAGE_RECEIVED, messageReceivedListener);
	}

	public boolean addUserListener(IUserListener userListener, boolean bRegisterLast)
	{
		return addListener(EventType.USER, userListener, bRegisterLast);
	}

	public boolean removeUserListener(IUserListener userListener)
	{
		return removeListener(EventType.USER, userListener);
	}

	public boolean broadcastDebugEvent(int iId, String strData, String strDesc)
	{
		dispatch(new DebugEvent(EVENT_VERSION, m_lConnection, iId, 0, now(), strData, strDesc, null, 0));
		return true;
	}

	public boolean broadcastErrorEvent(int iId, int iSubClass, String strData, String strDesc, String strModuleName,
									   int iModuleLineNumber)
	{
		dispatch(new ErrorEvent(EVENT_VERSION, m_lConnection, iId, iSubClass, now(), strData, strDesc, strModuleName,
			iModuleLineNumber));
		return true;
	}

	public boolean broadcastFrameworkEvent(int iId, int iSubClass, byte[] bytData, String strDesc,
										   String strModuleName, int iModuleLineNumber)
	{
		dispatch(new FrameworkEvent(EVENT_VERSION, m_lConnection, iId, iSubClass, now(), bytData, strDesc,
			strModuleName, iModuleLineNumber));
		return true;
	}

	public boolean broadcastMessageReceivedEvent(int iSubClass, byte[] bytData, String strDesc, String strModuleName,
												 int iModuleLineNumber)
	{
		dispatch(new MessageReceivedEvent(EVENT_VERSION, m_lConnection, 0, iSubClass, now(), bytData, strDesc,
			strModuleName, iModuleLineNumber));
		return true;
	}

	public boolean broadcastUserEvent(int iId, int iSubClass, byte[] bytData, String strDesc, String strModuleName,
									  int iModuleLineNumber)
	{
		dispatch(new UserEvent(EVENT_VERSION, m_lConnection, iId, iSubClass, now(), bytData, strDesc, strModuleName,
			iModuleLineNumber));
		return true;
	}

	public void setDebugMode(int iMode)
	{
		m_bDebug = iMode != 0;
	}

	private boolean addListener(EventType type, Object listener, boolean bRegisterLast)
	{
		List<Object> listeners = m_lstListeners.get(type.ordinal());
		synchronized (listeners)
		{
			// A listener registered twice would see every event twice.
			if (listeners.contains(listener))
			{
				return false;
			}
			listeners.add(bRegisterLast ? listeners.size() : 0, listener);
			return true;
		}
	}

	private boolean removeListener(EventType type, Object listener)
	{
		return m_lstListeners.get(type.ordinal()).remove(listener);
	}

	/**
	 * Hands an event to every listener of its kind, in registration order, whatever each returns.
	 */
	private void dispatch(Event event)
	{
		EventType type = event instanceof FrameworkEvent ? EventType.FRAMEWORK
			: event instanceof MessageReceivedEvent ? EventType.MESSAGE_RECEIVED
			: event instanceof UserEvent ? EventType.USER
			: event instanceof ErrorEvent ? EventType.ERROR : EventType.DEBUG;
		for (Object listener : m_lstListeners.get(type.ordinal()))
		{
			try
			{
				switch (type)
				{
					case FRAMEWORK: ((IFrameworkListener) listener).onFramework((FrameworkEvent) event); break;
					case MESSAGE_RECEIVED:
						((IMessageReceivedListener) listener).onMessageReceived((MessageReceivedEvent) event); break;
					case USER: ((IUserListener) listener).onUser((UserEvent) event); break;
					case ERROR: ((IErrorListener) listener).onError((ErrorEvent) event); break;
					default: ((IDebugListener) listener).onDebug((DebugEvent) event); break;
				}
			}
			catch (RuntimeException e)
			{
				m_log.error("A " + type + " listener failed", e);
			}
		}
	}

	private static double now()
	{
		return (System.nanoTime() - START_NANOS) / 1e9;
	}

	private synchronized void setLastError(int iId, int iSubClass)
	{
		m_iLastErrorId = iId;
		m_iLastErrorSubClass = iSubClass;
	}

	private static int getPluginReturnCode(String strPluginName)
	{
		if (strPluginName != null && strPluginName.length() > 0)
		{
			m_log.warn("No plugin can be loaded: [" + strPluginName + "]");
			return PLUGIN_NOT_LOADED;
		}
		return PLUGIN_LOADED;
	}

	/**
	 * Takes a freshly opened link (null when opening failed) as this connection's link.
	 */
	private boolean open(Link link, Protocol protocol, boolean bConnect)
	{
		if (link == null)
		{
			return false;
		}
		Link previous;
		synchronized (this)
		{
			disconnect();
			previous = m_link;
			m_link = link;
			m_protocol = protocol;
			m_sbIn.setLength(0);
		}
		if (previous != null)
		{
			previous.close();
		}
		return !bConnect || connect();
	}

	// ---------------------------------------------------------------- sending and receiving

	private byte[] frame(String strCommand, byte byDeviceID, IcpMessageType icpMessageType)
	{
		byte[] bytes = strCommand.getBytes(StandardCharsets.US_ASCII);
		if (getProtocol() == Protocol.RCI)
		{
			byte[] withCR = new byte[bytes.length + 1];
			System.arraycopy(bytes, 0, withCR, 0, bytes.length);
			withCR[bytes.length] = '\r';
			return withCR;
		}
		return frame(bytes, byDeviceID, icpMessageType);
	}

	private byte[] frame(byte[] bytData, byte byDeviceID, IcpMessageType icpMessageType)
	{
		Protocol protocol = getProtocol();
		if (protocol == Protocol.ICP)
		{
			byte[] out = new byte[bytData.length + 7];
			out[0] = 0x02;
			out[1] = icpMessageType.m_byCode;
			out[2] = byDeviceID;
			out[4] = (byte) (bytData.length >> 8);
			out[5] = (byte) bytData.length;
			System.arraycopy(bytData, 0, out, 6, bytData.length);
			for (int i = 1; i < out.length - 1; i++)
			{
				out[out.length - 1] ^= out[i];
			}
			return out;
		}
		if (protocol == Protocol.BCP)
		{
			byte[] out = new byte[bytData.length + 2];
			out[0] = (byte) (bytData.length >> 8);
			out[1] = (byte) bytData.length;
			System.arraycopy(bytData, 0, out, 2, bytData.length);
			return out;
		}
		return bytData;
	}

	private synchronized Protocol getProtocol()
	{
		return m_protocol;
	}

	/**
	 * Writes a frame, in the order the callers arrive.
	 */
	private boolean send(byte[] bytFrame)
	{
		Link link;
		synchronized (this)
		{
			link = m_thrReceiver == null ? null : m_link;
		}
		if (link == null)
		{
			setLastError(ERROR_PROCESS_DATA_FAILED, COMMUNICATION_FAILURE_NEED_TO_RESET_AND_RECONNECT);
			return false;
		}
		if (m_bDebug)
		{
			broadcastDebugEvent(DEBUG_SENT, toDebugText(bytFrame, bytFrame.length), "Sent");
		}
		try
		{
			synchronized (m_objSendLock)
			{
				link.write(bytFrame);
			}
			return true;
		}
		catch (IOException e)
		{
			m_log.warn("Sending failed", e);
			linkBroken(link);
			return false;
		}
	}

	/**
	 * Sends a frame and waits until the receive thread completes its reply, one caller at a time.
	 */
	private boolean sendAndReceive(byte[] bytFrame, byte[] bytRcvBuffer, int iTimeout, int[] iNumBytesReceived,
								   int[] iStatusCode)
	{
		synchronized (m_objTransactionLock)
		{
			Transaction transaction;
			synchronized (this)
			{
				transaction = new Transaction(m_msgTerminator, iTimeout);
				m_transaction = transaction;
			}
			boolean bSent = send(bytFrame);
			synchronized (this)
			{
				// The receive thread ends the reply at its deadline; the caller's own wait allows a
				// second more in case a listener holds that thread up.
				long lEnd = transaction.m_lDeadline + 1000000000L;
				while (bSent && transaction.m_bytPayload == null && !transaction.m_bFailed)
				{
					long lWait = (lEnd - System.nanoTime()) / 1000000;
					if (lWait <= 0)
					{
						completeAtDeadline(transaction, new ArrayList<Event>());
						break;
					}
					try
					{
						wait(lWait);
					}
					catch (InterruptedException e)
					{
						Thread.currentThread().interrupt();
						transaction.m_bFailed = true;
					}
				}
				m_transaction = null;
			}
			if (!bSent || transaction.m_bFailed)
			{
				return false;
			}
			int iCount = Math.min(transaction.m_bytPayload.length, bytRcvBuffer.length);
			System.arraycopy(transaction.m_bytPayload, 0, bytRcvBuffer, 0, iCount);
			iNumBytesReceived[0] = iCount;
			iStatusCode[0] = transaction.m_iStatus;
			return true;
		}
	}

	/**
	 * The receive thread: reads the link, completes the pending reply and hands out the events,
	 * until disconnect or until the link breaks.
	 */
	private void receive(Link link)
	{
		byte[] buffer = new byte[4096];
		while (true)
		{
			synchronized (this)
			{
				if (m_thrReceiver != Thread.currentThread())
				{
					return;
				}
			}
			int iCount = link.read(buffer);
			if (iCount < 0)
			{
				linkBroken(link);
				return;
			}
			List<Event> events = new ArrayList<Event>();
			synchronized (this)
			{
				if (m_link != link)
				{
					return;
				}
				if (iCount > 0)
				{
					m_sbIn.append(new String(buffer, 0, iCount, StandardCharsets.ISO_8859_1));
					m_lLastReceivedNanos = System.nanoTime();
					if (m_bDebug)
					{
						events.add(new DebugEvent(EVENT_VERSION, m_lConnection, DEBUG_RECEIVED, 0, now(),
							toDebugText(buffer, iCount), "Received", null, 0));
					}
				}
				collect(events);
				notifyAll();
			}
			for (Event event : events)
			{
				dispatch(event);
			}
		}
	}

	/**
	 * Ends what the buffered input completes: the pending reply and unsolicited messages.
	 */
	private void collect(List<Event> events)
	{
		Transaction transaction = m_transaction != null && m_transaction.m_bytPayload == null
			&& !m_transaction.m_bFailed ? m_transaction : null;
		if (transaction != null && m_protocol == Protocol.RCI
			&& (transaction.m_terminator == MessageTerminator.NONE
				|| transaction.m_terminator == MessageTerminator.TIMEOUT))
		{
			skipLeadingCRLF();
			if (transaction.m_terminator == MessageTerminator.NONE && m_sbIn.length() > 0
				&& System.nanoTime() - m_lLastReceivedNanos >= IDLE_MS * 1000000L)
			{
				completeWithInput(transaction, 0, events);
			}
			else if (System.nanoTime() >= transaction.m_lDeadline)
			{
				completeAtDeadline(transaction, events);
			}
			return;
		}
		String[] packet;
		while ((packet = nextPacket(transaction == null ? m_msgTerminator : transaction.m_terminator)) != null)
		{
			byte[] bytPayload = packet[1].getBytes(StandardCharsets.ISO_8859_1);
			int iStatus = Integer.parseInt(packet[2]);
			events.add(new FrameworkEvent(EVENT_VERSION, m_lConnection, DATA_PACKET, 0, now(),
				packet[0].getBytes(StandardCharsets.ISO_8859_1), "Data packet", null, 0));
			if (transaction != null && transaction.m_bytPayload == null)
			{
				transaction.complete(bytPayload, iStatus);
			}
			else
			{
				events.add(new MessageReceivedEvent(EVENT_VERSION, m_lConnection, 0, iStatus, now(), bytPayload,
					"Message received", null, 0));
			}
		}
		if (transaction != null && transaction.m_bytPayload == null
			&& System.nanoTime() >= transaction.m_lDeadline)
		{
			completeAtDeadline(transaction, events);
		}
	}

	/**
	 * Ends a reply whose time is up: RCI NONE and TIMEOUT with what arrived and status 0, any other
	 * with what arrived of it and the timeout flag.
	 */
	private void completeAtDeadline(Transaction transaction, List<Event> events)
	{
		boolean bRaw = m_protocol == Protocol.RCI && (transaction.m_terminator == MessageTerminator.NONE
			|| transaction.m_terminator == MessageTerminator.TIMEOUT);
		completeWithInput(transaction, bRaw ? 0 : TIMEOUT_FLAG, events);
	}

	private void completeWithInput(Transaction transaction, int iStatus, List<Event> events)
	{
		byte[] bytInput = m_sbIn.toString().getBytes(StandardCharsets.ISO_8859_1);
		m_sbIn.setLength(0);
		if (bytInput.length > 0)
		{
			events.add(new FrameworkEvent(EVENT_VERSION, m_lConnection, DATA_PACKET, 0, now(), bytInput,
				"Data packet", null, 0));
		}
		transaction.complete(bytInput, iStatus);
		notifyAll();
	}

	private void skipLeadingCRLF()
	{
		int i = 0;
		while (i < m_sbIn.length() && (m_sbIn.charAt(i) == '\r' || m_sbIn.charAt(i) == '\n'))
		{
			i++;
		}
		m_sbIn.delete(0, i);
	}

	/**
	 * Takes the next complete packet off the input, one char per byte.
	 *
	 * @return { raw packet, payload, status in decimal }, or null while none is complete
	 */
	private String[] nextPacket(MessageTerminator terminator)
	{
		if (m_protocol == Protocol.ICP)
		{
			while (true)
			{
				int iStart = m_sbIn.indexOf("\u0002");
				m_sbIn.delete(0, iStart < 0 ? m_sbIn.length() : iStart);
				if (m_sbIn.length() < 6 || m_sbIn.length() < 7 + length(4))
				{
					return null;
				}
				int iEnd = 7 + length(4);
				int iChecksum = 0;
				for (int i = 1; i < iEnd; i++)
				{
					iChecksum ^= m_sbIn.charAt(i);
				}
				if (iChecksum == 0)
				{
					return takePacket(iEnd, 6, iEnd - 1, m_sbIn.charAt(3));
				}
				m_log.warn("Dropping an ICP frame with a wrong checksum");
				m_sbIn.deleteCharAt(0);
			}
		}
		if (m_protocol == Protocol.BCP)
		{
			if (m_sbIn.length() < 3 || m_sbIn.length() < 3 + length(0))
			{
				return null;
			}
			return takePacket(3 + length(0), 3, 3 + length(0), m_sbIn.charAt(2));
		}
		skipLeadingCRLF();
		Matcher matcher = RCI_TRAILER.matcher(m_sbIn);
		if (!matcher.find())
		{
			return null;
		}
		int iEnd = matcher.end() + (terminator == MessageTerminator.STATUS_CODE_WITH_TWO_WHITESPACES ? 2 : 0);
		if (m_sbIn.length() < iEnd)
		{
			return null;
		}
		return takePacket(iEnd, 0, matcher.start(), Integer.parseInt(matcher.group(1), 16));
	}

	private int length(int iAt)
	{
		return (m_sbIn.charAt(iAt) << 8) | m_sbIn.charAt(iAt + 1);
	}

	private String[] takePacket(int iEnd, int iPayloadStart, int iPayloadEnd, int iStatus)
	{
		String[] packet = { m_sbIn.substring(0, iEnd), m_sbIn.substring(iPayloadStart, iPayloadEnd),
			String.valueOf(iStatus) };
		m_sbIn.delete(0, iEnd);
		return packet;
	}

	/**
	 * Records and reports a broken link, once, and fails the pending reply.
	 */
	private void linkBroken(Link link)
	{
		synchronized (this)
		{
			if (m_link != link || m_thrReceiver == null)
			{
				return;
			}
			m_thrReceiver = null;
			failTransaction();
		}
		setLastError(ERROR_PROCESS_DATA_FAILED, COMMUNICATION_FAILURE_NEED_TO_RESET_AND_RECONNECT);
		m_log.warn("The link to the instrument broke");
		broadcastErrorEvent(ERROR_PROCESS_DATA_FAILED, COMMUNICATION_FAILURE_NEED_TO_RESET_AND_RECONNECT, null,
			"Communication failure: reset the instrument and reconnect", InstrumentConnection.class.getName(), 0);
	}

	private synchronized void failTransaction()
	{
		if (m_transaction != null && m_transaction.m_bytPayload == null)
		{
			m_transaction.m_bFailed = true;
			setLastError(ERROR_PROCESS_DATA_FAILED, COMMUNICATION_FAILURE_NEED_TO_RESET_AND_RECONNECT);
		}
		notifyAll();
	}

	private static String toDebugText(byte[] bytes, int iCount)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < iCount; i++)
		{
			int b = bytes[i] & 0xFF;
			sb.append(b >= 0x20 && b < 0x7F ? String.valueOf((char) b) : String.format("\\x%02X", b));
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- links

	private Link openSerial(String strPort, int iBaudRate, Parity parity, int iBits, StopBits stopBits,
							boolean bUseCTS)
	{
		try
		{
			final SerialPort port = SerialPort.getCommPort(strPort);
			port.setComPortParameters(iBaudRate, iBits, stopBits.m_iSerialValue, parity.m_iSerialValue);
			port.setFlowControl(bUseCTS ? SerialPort.FLOW_CONTROL_CTS_ENABLED : SerialPort.FLOW_CONTROL_DISABLED);
			port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING,
				TICK_MS, 0);
			if (port.openPort())
			{
				return new Link()
				{
					public int read(byte[] buffer)
					{
						return port.readBytes(buffer, buffer.length);
					}

					public void write(byte[] bytes) throws IOException
					{
						for (int iDone = 0; iDone < bytes.length; )
						{
							int iCount = port.writeBytes(bytes, bytes.length - iDone, iDone);
							if (iCount < 0)
							{
								throw new IOException("Writing to " + port.getSystemPortPath() + " failed");
							}
							iDone += iCount;
						}
					}

					public void close()
					{
						// Closing drains the output and then discards what the far end has not
						// read; a pseudo-terminal (the instrument stand-in) drains at once, so give
						// the far end time to read the last command sent, such as a reset.
						try
						{
							Thread.sleep(CLOSE_WAIT_MS);
						}
						catch (InterruptedException e)
						{
						}
						port.closePort();
					}
				};
			}
		}
		catch (RuntimeException e)
		{
			m_log.warn("Cannot open serial port [" + strPort + "]", e);
		}
		m_log.warn("Cannot open serial port [" + strPort + "]");
		setLastError(ERROR_CREATE_CONNECTION_FAILED, PORT_NOT_OPENED);
		return null;
	}

	private Link openUSB(int iDeviceID, String strSN)
	{
		String strPort = System.getProperty("xdsiii.usb.port");
		for (SerialPort port : strPort == null ? SerialPort.getCommPorts() : new SerialPort[0])
		{
			if (port.getProductID() == iDeviceID && ("0".equals(strSN) || strSN.equals(port.getSerialNumber())))
			{
				strPort = port.getSystemPortPath();
				break;
			}
		}
		if (strPort == null)
		{
			m_log.warn("No USB port has device id " + iDeviceID + " and serial number [" + strSN + "]");
			setLastError(ERROR_CREATE_CONNECTION_FAILED, USB_DEVICE_NOT_FOUND);
			return null;
		}
		// A USB serial port ignores the line settings.
		return openSerial(strPort, 115200, Parity.NO, 8, StopBits.ONE, false);
	}

	private Link openTCP(String strIPAddress, int iPort)
	{
		try
		{
			final Socket socket = new Socket();
			socket.connect(new InetSocketAddress(strIPAddress, iPort), CONNECT_TIMEOUT_MS);
			socket.setSoTimeout(TICK_MS);
			final InputStream in = socket.getInputStream();
			final OutputStream out = socket.getOutputStream();
			return new Link()
			{
				public int read(byte[] buffer)
				{
					try
					{
						return in.read(buffer);
					}
					catch (SocketTimeoutException e)
					{
						return 0;
					}
					catch (IOException e)
					{
						return -1;
					}
				}

				public void write(byte[] bytes) throws IOException
				{
					out.write(bytes);
					out.flush();
				}

				public void close()
				{
					try
					{
						socket.close();
					}
					catch (IOException e)
					{
						m_log.warn("Closing the socket failed", e);
					}
				}
			};
		}
		catch (IOException e)
		{
			m_log.warn("Cannot connect to " + strIPAddress + ":" + iPort, e);
			setLastError(ERROR_CREATE_CONNECTION_FAILED, PORT_NOT_OPENED);
			return null;
		}
	}

	/**
	 * An open serial port or socket.
	 */
	private interface Link
	{
		/** @return the bytes read, 0 when none came within a tick, -1 when the link broke */
		int read(byte[] buffer);

		void write(byte[] bytes) throws IOException;

		void close();
	}

	/**
	 * The one sendAndReceive waiting for its reply.
	 */
	private static class Transaction
	{
		final MessageTerminator m_terminator;
		final long m_lDeadline;
		byte[] m_bytPayload;
		int m_iStatus;
		boolean m_bFailed;

		Transaction(MessageTerminator terminator, int iTimeout)
		{
			m_terminator = terminator;
			m_lDeadline = System.nanoTime() + iTimeout * 1000000L;
		}

		void complete(byte[] bytPayload, int iStatus)
		{
			m_bytPayload = bytPayload;
			m_iStatus = iStatus;
		}
	}

	private static Log m_log = LogFactory.getLog(InstrumentConnection.class);
}
