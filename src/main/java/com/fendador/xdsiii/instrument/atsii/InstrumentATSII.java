/*
 * Sends named commands to the instrument over an Ethernet connection and caches or returns what it
 * replies. Each command is built by the formatted-message writer factory, sent through the
 * inherited sendAndReceive with device id -1 and COMMAND type, and its reply is parsed with
 * FormattedMessageReader. Query methods store results in fields (version strings, serial number,
 * boot-error code), and the getters and head-status checks read those fields later. Connection
 * settings saved by createEthernetConnectionEx are reused by startConnection, which keeps retrying
 * a reconnect for up to three minutes. Calibration references go over the wire as 21 reflectance
 * shorts, a 9-character serial and 3 density shorts.
 */
package com.fendador.xdsiii.instrument.atsii;

import com.fendador.util.SourceCode;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.IDateCode;
import com.fendador.xdsiii.instrument.Instrument;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Instrument implementation for the IntelliTrax (ATS II) system.
 * @see com.fendador.xdsiii.instrument.Instrument
 */
public class InstrumentATSII 
		extends Instrument 
		implements IFrameworkListener,
				   INetworkConfigurationModel,
				   ICalibrationModel,
				   IInformationModel,
				   IFirmwareLoaderModel,
				   IHeadStatusModel,
				   ICalibrationReportModel {
	private static Logger logger = Logger.getLogger(InstrumentATSII.class.getName());
	public static final int RCI_PORT = 23;

	/**
	 * Boot-error codes that hasHeadSerialChanged and hasCalPlaqueChanged compare against
	 * m_bootErrors with ==, so the cached value must be exactly one of these codes to match.
	 */
	public static final int NEW_HEAD_DETECTED = 0x1001;
	public static final int NEEDS_PAPER_STOP_CAL = 0x1002;
	
	/**
	 * Filled by queryInstrumentVersion; each one becomes "XXX" when its own query fails.
	 */
	String strDasVersion;
	String strStationVersion;
	String strTrackingVersion;
	/**
	 * Set by queryBootErrors; 0 when the send fails or the reply length is 0.
	 */
	int m_bootErrors;
	
	/**
	 * Written into the SetNetworkConfig request, so it holds whatever queryInstrumentSerialNumber
	 * last stored, or null if that query never ran.
	 */
	String m_serialNumber;
	/**
	 * Stored by setEthernetConnectionVariables; startConnection() reconnects to this address and
	 * port, and both startConnection overloads pass m_protocol to reconnectEthernet.
	 */
	String m_strIPAddress; 
	int m_iPort;
	Protocol m_protocol;
	
	boolean m_rciMode = false;

	/**
	 * Every command message is built through this factory by way of createFormattedMessageWriter.
	 */
	IFormattedMessageWriterFactory m_formattedMessageWriterFactory;
	/**
	 * Set only when performCheckCal gets a success or warning status; otherwise it keeps the
	 * report from an earlier check.
	 */
	String m_calCheckReport;

	public InstrumentATSII()
	{
		// The factory is created before anything else, because every command goes through it.
		m_formattedMessageWriterFactory = new FormattedMessageWriterFactory();
		// Leaves BCP as the only protocol option; the baud-rate initialiser does nothing.
		initSupportedProtocols();
		initSupportedAllBaudRates();
	}
	
	protected IDateCode createDateCode()
	{
	    return null;
	}
		
	/**
	 * Registered as a listener only while the byte-array sendAndReceive runs; it returns false for
	 * every event.
	 */
	public boolean onFramework(FrameworkEvent event)
	{
		return false;
	}
	/**
	 * Only stores the values and opens nothing, so startConnection can reuse them later.
	 */
	public void setEthernetConnectionVariables(String strIPAddress, int iPort, Protocol protocol, String strPluginName)
	{
		m_strIPAddress = strIPAddress;
		m_iPort = iPort;
		m_protocol = protocol;		
		m_strPluginName = strPluginName; 
	}
	//Remembers the connection settings so startConnection can reconnect later,
	//then opens the connection through the parent implementation.
	public boolean createEthernetConnectionEx(String strIPAddress, int iPort,  Protocol protocol, String strPluginName, int[] statusCode)
	{
		setEthernetConnectionVariables(strIPAddress, iPort, protocol,strPluginName);
		return super.createEthernetConnectionEx(strIPAddress, iPort, protocol, strPluginName, statusCode);
	}
	//Package-visible access to the parent createEthernetConnectionEx
	boolean createEthernetConnectionExParent(String strIPAddress, int iPort,  Protocol protocol, String strPluginName, int[] iReturnCode)
	{
		return super.createEthernetConnectionEx(strIPAddress, iPort, protocol, strPluginName, iReturnCode);		
	}

	/**
	 * The XSL resource turns the reply text of CalibrationCheck into the report string that
	 * getCalibrationReport returns.
	 */
	CalibrationReportGenerator createCalibrationReportGenerator()
	{
		return new CalibrationReportGenerator("com/fendador/xdsiii/instrument/atsii/CalibrationCheck.xsl");
	}
	
	public void broadcastBusyStartedEvent()
	{
		SourceCode sc = new SourceCode();
		// SourceCode supplies the module name and line that are reported as where the event came
		// from.
		broadcastFrameworkEvent(LONG_PROCESS_STARTED, 0, null, "Busy event started", sc.getModuleName(), sc.getModuleLineNumber());
	}

	public void broadcastBusyEndedEvent()
	{
		SourceCode sc = new SourceCode();
		broadcastFrameworkEvent(LONG_PROCESS_ENDED, 0, null, "Busy event ended", sc.getModuleName(), sc.getModuleLineNumber());
	}
	/**
	 * Sends the bytes of a formatted message.
	 * @see	com.fendador.xdsiii.instrument.Instrument#sendAndReceive(byte[], byte, IcpMessageType, byte[], int, int[], int[])
	 */
	public boolean sendAndReceive(FormattedMessageWriter toSend, byte devId, IcpMessageType msgType,
			byte[] outputBuffer, int timeout, int[] numBytesReceived, int[] status) {
		// Serializes the writer once and hands the bytes to the byte-array overload, so every
		// field must be written before this call.
		return sendAndReceive(toSend.getBytes(), devId, msgType, outputBuffer, timeout, numBytesReceived, status);
	}
	
	public boolean sendAsync(String cmd, byte id, IcpMessageType type)
	{
		return super.sendAsync(cmd, id, type);
	}
	/**
	 * Turns a false send result into SendAndReceiveCommandException and discards the status code.
	 */
	public void sendAndReceive(byte[] sendBuffer,
			byte [] bytRcvBuffer,
			int iTimeout,
			int[] iNumBytesReceived) throws SendAndReceiveCommandException
	{
		try
		{
			// This object listens only while the send runs; the finally block removes it whether
			// the send succeeds, fails or throws.
			addFrameworkListener(this, true);
			if(!sendAndReceive(sendBuffer, (byte)-1, IcpMessageType.COMMAND,bytRcvBuffer, iTimeout,iNumBytesReceived,new int[]{-1}))
					throw new SendAndReceiveCommandException("Failed to successfully send command");
		}
		finally
		{
			removeFrameworkListener(this);
		}
		
	}
	public void queryCenterWavelength()
	{
		FormattedMessageWriter message = createFormattedMessageWriter("QueryWavelengths");

		byte[] bytRcvBuffer = new byte[1];
		int iTimeout = 5000;
		int[] iNumBytesReceived = new int[1];
		
		sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
				iTimeout, iNumBytesReceived, new int[]{-1});
		//one byte response, unused
	}
	public void queryBootErrors()
	{
		FormattedMessageWriter message = createFormattedMessageWriter("GetBootErrors");

		byte[] bytRcvBuffer = new byte[4];
		int iTimeout = 5000;
		int[] iNumBytesReceived = new int[1];
		
		if(sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
				iTimeout, iNumBytesReceived, new int[]{-1}))
		{
			FormattedMessageReader reader = getFormattedMessageReader(bytRcvBuffer);
			// The reply starts with an unsigned-short length; only when it is above 0 is the next
			// unsigned short the code, e.g. length 2 then 0x1002 gives NEEDS_PAPER_STOP_CAL.
			int length = reader.readUnsignedShort();
			if(length > 0)
				m_bootErrors = reader.readUnsignedShort();
			else
				m_bootErrors = 0;
		}
		else
			m_bootErrors = 0;
	}
	public void queryInstrumentVersion()
	{
		// Each of the three queries fills the text from only the iNumBytesReceived bytes it got,
		// decoded with the platform default charset.
		byte[] bytRcvBuffer = new byte[1000]; 
		int iTimeout = 5000;
		int[] iNumBytesReceived = new int[1];		
		
		FormattedMessageWriter message = createFormattedMessageWriter("VersionD");
		if (sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
				iTimeout, iNumBytesReceived, new int[]{-1}) == true)
		{
			strDasVersion = new String(bytRcvBuffer, 0, iNumBytesReceived[0]);
		}
		else
		{
			strDasVersion = "XXX";
		}
		
		bytRcvBuffer = new byte[1000]; //clear buffer
		
		message = createFormattedMessageWriter("VersionS");
		if (sendAndReceive(message,  (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
				iTimeout, iNumBytesReceived, new int[]{-1}) == true)
		{
			strStationVersion = new String(bytRcvBuffer, 0, iNumBytesReceived[0]);
		}
		else
		{
			strStationVersion = "XXX";
		}		
		
		bytRcvBuffer = new byte[1000]; //clear buffer
		
		message = createFormattedMessageWriter("VersionT");
		if (sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
				iTimeout, iNumBytesReceived, new int[]{-1}) == true)
		{
			strTrackingVersion = new String(bytRcvBuffer, 0, iNumBytesReceived[0]);
		}
		else
		{
			strTrackingVersion = "XXX";
		}
	}
	
	/**
	 * Runs the Windows NBTSTAT -R command to reload the NetBIOS name cache, waits for it to exit,
	 * then closes its streams; a nonzero exit code raises ExceptionNetBios.
	 */
	public void clearNetBIOS() throws IOException, InterruptedException, ExceptionNetBios
	{
	    Process proc = Runtime.getRuntime().exec("NBTSTAT -R");
		int iRetCode = proc.waitFor();
		proc.getOutputStream().close();
		proc.getInputStream().close();
		proc.getErrorStream().close();
		if(iRetCode!=0)
		{
			/* NBTSTAT returned a failure code */
			throw new ExceptionNetBios("NBTSTAT command failed with code [" + iRetCode + "]");
		}
	}
	public void stopConnection()
	{
		disconnect();
	}
	/**
	 * Reconnects with the address and port saved earlier; if no connection was ever set up, these
	 * are null and 0.
	 */
	public boolean startConnection() throws IOException, InterruptedException, ExceptionNetBios
	{
		return startConnection(m_strIPAddress, m_iPort);
	}
	/*******************************************************************************************
	 * Function: startConnection
	 * 
	 * Returns:	true: successfully reconnected, false: not successfully reconnected
	 * 
	 ********************************************************************************************/
	public boolean startConnection(String strHost, int iPort)
			throws IOException, InterruptedException, ExceptionNetBios {
		// Retry window of 180000 ms with 2000 ms pauses; time spent in each attempt also counts,
		// so at most about 90 attempts fit, and fewer if attempts block.
		long retryTime = 3*60*1000; /* Number of msec: try for (retryTime) msec */
		long intervalSleepTime = 2*1000; /* Wait for (intervalSleepTime) msec before retrying */
		Calendar currentTime;
		Calendar startTime = Calendar.getInstance();
		boolean firstTime = true;
		// elapsedTime is worked out again after each failed attempt from currentTime, which the
		// body sets just before the update clause runs.
		for(long elapsedTime=0;elapsedTime<retryTime;elapsedTime=currentTime.getTimeInMillis()-startTime.getTimeInMillis())
		{
			// The first attempt runs at once; only the later ones wait first.
			if(!firstTime) {Thread.sleep(intervalSleepTime);}
			else {firstTime=false;}
			// The NetBIOS cache is reloaded before every attempt; if NBTSTAT fails, the exception
			// ends the loop instead of letting it retry.
			clearNetBIOS();
			if (reconnectEthernet(strHost, iPort, m_protocol) == true)
			{
				return true;
			}
			currentTime = Calendar.getInstance();
		}
		return false;
	}
	//this functionality is not supported by ATSII
	public boolean reset() {
		return true;
	}

	
	public String getDasVersion()
	{
		return strDasVersion;
	}
	public String getStationVersion()
	{
		return strStationVersion;
	}
	public String getTrackingVersion() {
		return strTrackingVersion;
	}
	public String getSerialNumber() {
		return m_serialNumber;
	}
	public String getInstrumentName() {
		return "IntelliTrax";
	}

	public void init() {
	}

	/**
	 * The boot baud and protocol are fixed at 9600 and BCP for this instrument.
	 */
	protected int getStartingBootBaud() {
		return 9600;
	}

	protected Protocol getStartingBootProtocol() {
		return Protocol.BCP;
	}


	public boolean isUSBSupported() {
		return false;
	}

	public boolean isSerialSupported() {
		return false;
	}

	public int getUSBDeviceID() {
		return 0;
	}

	public void initSupportedAllBaudRates() {		
	}

	public void initSupportedProtocols() {
		// The capacity of 4 is only a sizing hint; the list holds just the one BCP option.
		ArrayList list = new ArrayList(4);
		list.add(new CmdOption(Protocol.BCP, ""));
	    m_objProtocolArray = list.toArray();
	}

	public int setBaudRate(CmdOption cmdOption) {
		return -1;
	}


	protected void queryBootVersion()
	{
		// No boot version is queried; it is set to four '0' characters.
		m_dcBootVersion.setFromChars('0', '0', '0', '0');
	}

	public void queryInstrumentSerialNumber() {
		FormattedMessageWriter message = createFormattedMessageWriter("GetSerialNumber");

		byte[] bytRcvBuffer = new byte[33];
		int iTimeout = 5000;
		int[] iNumBytesReceived = new int[1];
		
		if (sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
				iTimeout, iNumBytesReceived, new int[] {-1}) == true)
		{
			int end = -1;
			
			// The serial ends at the first zero byte in the 33-byte buffer; the scan covers the
			// whole buffer, not just the bytes received.
			for(int i=0;i<bytRcvBuffer.length;i++ ) {
				if(bytRcvBuffer[i] == 0x00) {
					end = i;
					break;
				}
			}
			m_serialNumber = new String(bytRcvBuffer, 0, end);
		}
		else
		{
			m_serialNumber = "XXX";
		}
	}

	protected boolean verifyInsturmentModel(String strInstResponse) {
		// Any non-null response is accepted as the right model.
		return strInstResponse != null;
	}

	protected String getInstrumentError(int iStatusCode) {
		return null;
	}
	public boolean autoBaudReconnectSerial() {
		return false;
	}
	protected boolean verifyIfComInstrumentInBoot() {
		return false;
	}

	protected boolean verifyIfUSBInstrumentInBoot() {
		return false;
	}

	public void clearErrors() {
	}

	public boolean verifyInstrument() {
		return true;
	}

	public boolean isAutoBaudRateAndAutoCOMSupported() {
		return false;
	}
	public boolean isAutoProtocolSupported() {
		return false;
	}

	protected void wakeUpInstrument() {
	}
	
	public void clearErrorState() {
		FormattedMessageWriter message = createFormattedMessageWriter("ClearErrorState");

		byte[] bytRcvBuffer = new byte[1];
		int iTimeout = 5000;
		int[] iNumBytesReceived = new int[1];
		
		sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
				iTimeout, iNumBytesReceived, new int[]{-1});
		//one byte response, unused
	}

	/**
	 * Each float is scaled by 100 and cast to int, which drops the fraction, e.g. 87.456 becomes
	 * 8745; null densities become three zeros.
	 */
	public boolean loadCalRefs(String serial, float[] refs, float[] densities) {
		int[] refInts = new int[21];
		for(int i=0;i<refs.length;i++) {
			refInts[i] = (int)(refs[i] * 100);
		}
		int[] densityInts = createEmptyInitializedDensities();
		if(densities != null) {
			for(int i=0;i<densities.length;i++) {
				densityInts[i] = (int)(densities[i] * 100);
			}
		}
		return loadCalRefs(new CalRefData(serial, refInts, densityInts));
	}
	
	private int[] createEmptyInitializedDensities() {
		// A new array each call, so the caller can fill it in or send it without affecting other
		// calls.
		return new int[] {0,0,0};
	}

	/**
	 * Writes the same layout getCalRefs reads: each value is cast to short, keeping its low 16
	 * bits, so values from 0 to 65535 come back the same when read as unsigned shorts.
	 */
	private boolean loadCalRefs(CalRefData data) {
		FormattedMessageWriter message = createFormattedMessageWriter("SetCalRefs");
		String serial = data.get_serialNumber();
		int[] refs = data.get_refls();
		int[] densities = data.get_densities();
		for(int i=0;i<refs.length;i++) {
			message.writeShort((short)refs[i]);
		}
		message.writeString(serial, 9);
		for(int i=0;i<densities.length;i++) {
			message.writeShort((short)densities[i]);
		}
		byte [] bytRcvBuffer = new byte[1];
		// A longer 15 s timeout than the 5 s queries; only the success flag is returned, and the
		// one-byte reply is ignored.
		int iTimeout = 15000;
		int[] iNumBytesReceived = new int[1];
		
		return sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, iTimeout, iNumBytesReceived, new int[]{-1});
	}
	
	public boolean isPolarized() {
		FormattedMessageWriter message = createFormattedMessageWriter("IsPolarized");

		byte[] bytRcvBuffer = new byte[1];
		int iTimeout = 5000;
		int[] iNumBytesReceived = new int[1];
		
		if (sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
				iTimeout, iNumBytesReceived, new int[]{-1}) == true)
		{
			// True only when exactly one byte came back and that byte is 1; any send failure or
			// other length gives false.
			if(iNumBytesReceived[0] == 1) {
				return bytRcvBuffer[0] == 1;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public boolean setNetworkConfig(NetworkConfiguration netConfig) {
		try {
			FormattedMessageWriter message = createFormattedMessageWriter("SetNetworkConfig");
			// Field order is serial (33), IP, subnet, name server, gateway, DHCP flag, then
			// NetBIOS name (32); getNetworkConfig reads the same order.
			message.writeString(m_serialNumber, 33);
			// InetAddress.getByName may need a DNS lookup for host names; a name that cannot be
			// resolved ends the method with false after logging.
			message.writeInetAddress(InetAddress.getByName(netConfig.getIP()));
			message.writeInetAddress(InetAddress.getByName(netConfig.getSubnet()));
			message.writeInetAddress(InetAddress.getByName(netConfig.getNameServer()));
			message.writeInetAddress(InetAddress.getByName(netConfig.getGateway()));
			message.writeBoolean(netConfig.isDhcp());
			message.writeString(netConfig.getNetBIOSName(), 32);
			
			byte[] bytRcvBuffer = new byte[1];
			int iTimeout = 5000;
			int[] iNumBytesReceived = new int[1];
			
			return sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
					iTimeout, iNumBytesReceived, new int[]{-1});
		} catch (UnknownHostException ex) {
			logger.log(Level.SEVERE, "Unexpected exception", ex);
			return false;
		}
	}
	
	public NetworkConfiguration getNetworkConfig() {
		FormattedMessageWriter message = createFormattedMessageWriter("GetNetworkConfig");
		
		byte[] bytRcvBuffer = new byte[85];
		int iTimeout = 5000;
		int[] iNumBytesReceived = new int[1];
		
		// Stays null when the send fails, so callers must check for null.
		NetworkConfiguration netConfig = null;
		
		if (sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
				iTimeout, iNumBytesReceived, new int[]{-1}) == true)
		{
			netConfig = new NetworkConfiguration();
			FormattedMessageReader reader = getFormattedMessageReader(bytRcvBuffer);
			// The leading 33-character serial field is read and thrown away only to move the
			// reader to the addresses.
			reader.readString(33);
			netConfig.setIP(reader.readInetAddress().getHostAddress());
			netConfig.setSubnet(reader.readInetAddress().getHostAddress());
			netConfig.setNameServer(reader.readInetAddress().getHostAddress());
			netConfig.setGateway(reader.readInetAddress().getHostAddress());
			netConfig.setIsDhcp(reader.readBoolean());
			netConfig.setNetBIOSName(reader.readString(32));
		}

		return netConfig;
	}
	
	FormattedMessageWriter createFormattedMessageWriter(String cmd)
	{
		return m_formattedMessageWriterFactory.createFormattedMessageWriter(cmd);
	}
	
	FormattedMessageReader getFormattedMessageReader(byte[] buffer)
	{
		return new FormattedMessageReader(buffer);
	}
	
	public void refreshHeadStatus() {
		// Refreshes m_bootErrors, which the two head-status checks below read; call this before
		// them to get current results.
		queryBootErrors();
	}

	public boolean hasHeadSerialChanged() {
		return m_bootErrors == NEW_HEAD_DETECTED;
	}

	public boolean hasCalPlaqueChanged() {
		return m_bootErrors == NEEDS_PAPER_STOP_CAL;
	}

	public boolean updateCalRefs() {
		CalRefData data = getCalRefs(false);
		if(data != null) {
			// Writes back the current serial and reflectances as they are, but with all three
			// densities set to zero.
			return loadCalRefs(new CalRefData(data.get_serialNumber(), data.get_refls(), createEmptyInitializedDensities()));
		} else {
			return false;
		}
	}
	
	private CalRefData getCalRefs(boolean factory) {
		FormattedMessageWriter message;
		// true asks for the factory-stored references, false for the current ones; the reply
		// layout is the same.
		if(factory) {
			message = createFormattedMessageWriter("GetFactoryCalRefs");
		} else {
			message = createFormattedMessageWriter("GetCalRefs");
		}
		byte[] bytRcvBuffer = new byte[57];
		int iTimeout = 10000;
		int[] iNumBytesReceived = new int[1];
		if (sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
				iTimeout, iNumBytesReceived, new int[]{-1}) == true)
		{
			FormattedMessageReader reader = getFormattedMessageReader(bytRcvBuffer);
			// Reads 21 unsigned shorts, a 9-character serial and 3 unsigned shorts, the order
			// loadCalRefs writes, so the result can be sent straight back.
			int[] refs = new int[21];
			for(int i=0;i<refs.length;i++) {
				refs[i] = reader.readUnsignedShort();
			}
			String serial = reader.readString(9);
			int[] densities = new int[3];
			for(int i=0;i<densities.length;i++) {
				densities[i] = reader.readUnsignedShort();
			}
			return new CalRefData(serial, refs, densities);
		}
		return null;
	}

	public boolean replaceStationCalWithDASCal() {
		CalRefData data = getCalRefs(true);
		if(data != null) {
			// Copies the factory references, densities included, over the current ones.
			return loadCalRefs(data);
		} else {
			return false;
		}
	}

	public boolean performPaperStopCal() {
		FormattedMessageWriter message = createFormattedMessageWriter("CalibrateNCIS");
		byte[] bytRcvBuffer = new byte[85];
		int iTimeout = 20000;
		int[] iNumBytesReceived = new int[1];
		// Uses a 20 s timeout; the reply is not parsed, and only the success flag is returned.
		return sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
				iTimeout, iNumBytesReceived, new int[]{-1});
	}
	
	public boolean performDASWhiteCal() {
		FormattedMessageWriter message = createFormattedMessageWriter("StartCal");
		// Sends the host's current date and time with the calibration command.
		message.writeDate(Calendar.getInstance());
		byte[] bytRcvBuffer = new byte[1];
		int iTimeout = 20000;
		int[] iNumBytesReceived = new int[1];
		return sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
				iTimeout, iNumBytesReceived, new int[]{-1});
	}
	
	/**
	 * Runs this order: enable vacuum, wait 2 s, start vacuum, calibration check, stop vacuum, wait
	 * 2 s, disable vacuum. The vacuum results are ignored, and stop and disable run whatever the
	 * check returns.
	 */
	public int performCheckCal(String fileName) {
		// One 65535-byte buffer is shared by every command in the sequence.
		byte[] bytRcvBuffer = new byte[0xffff];
		int iTimeout = 5000;
		int[] iNumBytesReceived = new int[1];
		int[] statusBuffer = new int[]{-1};
		
		FormattedMessageWriter message = createFormattedMessageWriter("EnableVaccum");
		sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
				iTimeout, iNumBytesReceived, new int[]{-1});
		
		try {
			// An interruption is swallowed and the sequence goes on.
			Thread.sleep(2000);
		} catch(InterruptedException ex) {}
		
		message = createFormattedMessageWriter("StartVaccum");
		sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
				iTimeout, iNumBytesReceived, new int[]{-1});
		
		message = createFormattedMessageWriter("CalibrationCheck");
		// The field is one longer than the name, leaving at least one position after its
		// characters.
		message.writeString(fileName, fileName.length()+1);
		if(sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
				iTimeout, iNumBytesReceived, statusBuffer)) {
			// A report is made for both the success and the warning status, from the reply bytes
			// decoded with the default charset.
			switch(statusBuffer[0]) {
			case CAL_CHECK_SUCCESS://success
			case CAL_CHECK_FAIL_HAVE_REPORT://warning
				CalibrationReportGenerator generator = createCalibrationReportGenerator();
				m_calCheckReport = generator.generate(new String(bytRcvBuffer, 0, iNumBytesReceived[0]));
				break;
			default:
				break;
			}
		}
		
		message = createFormattedMessageWriter("StopVaccum");
		sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
				iTimeout, iNumBytesReceived, new int[]{-1});
		
		try {
			Thread.sleep(2000);
		} catch(InterruptedException ex) {}
		
		message = createFormattedMessageWriter("DisableVaccum");
		sendAndReceive(message, (byte)-1, IcpMessageType.COMMAND, bytRcvBuffer, 
				iTimeout, iNumBytesReceived, new int[]{-1});
		// The check's status code, or -1 if the send never set it.
		return statusBuffer[0];
	}
	
	public boolean resetHeadSerial() {
		return false;
	}

	public boolean resetNetworkConfigurationToFactory() {
		return false;
	}

	public String getCalibrationReport() {
		return m_calCheckReport;
	}

	public String getIpAddress() {
		return m_strIPAddress;
	}
}
