/*
 * Adapts an IBasicInstrument to the configuration, self-test, calibration and firmware-loader
 * model interfaces. Each model call becomes a short text command or query on that instrument.
 * Replies are turned into ints, localized strings from resource keys, or Java times. Device times
 * are converted with EPOCH_MILLIS, which the constructor sets once. Queries to the head go through
 * queryHeadFor, while hub queries go straight to queryFor. The class holds two pieces of state:
 * the listener list that cmdClearErrors notifies, and the loader that getFirmwareLoader stores for
 * loadFirmware, so those two must be called in that order.
 */
package com.fendador.xdsiii.instrument.vericolor;

import com.fendador.application.toolcrib.tcd.vericolor.ICalibrationModel;
import com.fendador.application.toolcrib.tcd.vericolor.IConfigurationModel;
import com.fendador.application.toolcrib.tcd.vericolor.IFirmwareLoaderModel;
import com.fendador.application.toolcrib.tcd.vericolor.ISelfTestModel;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InstrumentVericolor implements IConfigurationModel,
		ISelfTestModel, ICalibrationModel, IFirmwareLoaderModel {

	private static final Logger logger = Logger
			.getLogger(InstrumentVericolor.class.getName());

	/** basic instrument, which we're a facade for */
	private IBasicInstrument m_inst;

	private String m_resetInstrumentCmd = "re";

	/**
	 * Raw list of ActionListener objects, filled only by addErrorsChangedListener and walked in
	 * insertion order; a listener added twice is notified twice.
	 */
	private ArrayList m_errorsChangedListeners;

	/** loader made by getFirmwareLoader */
	private FirmwareLoader m_firmwareLoader;
	
	/**
	 * Devices produce device TimeStamps which are long values of the number
	 * of seconds from some Epoch.  However, they must be converted into
	 * Java time stamps before anyone else uses them. They must also be
	 * converted back to device timestamps to be sent back to the device.
	 */
	// Number of millis from 1970 Jan 1 (Java Std Epoch) to Jan 1 1990 (Instrument Epoch)
	public long EPOCH_MILLIS;


	/**
	 * @param inst Send commands to this instrument
	 */
	public InstrumentVericolor(IBasicInstrument inst) {
		m_inst = inst;
		m_errorsChangedListeners = new ArrayList();
		setupEpoch();
	}

	/**
	 * clear() zeroes the time-of-day fields before the date is set. Calendar.getInstance uses the
	 * default time zone, so EPOCH_MILLIS is midnight 1 Jan 1990 in that zone and differs between
	 * hosts in different zones.
	 */
	private void setupEpoch() {
		Calendar epoch = Calendar.getInstance();
		epoch.clear();
		epoch.set(Calendar.DAY_OF_MONTH,1);
		epoch.set(Calendar.MONTH,Calendar.JANUARY);
		epoch.set(Calendar.YEAR, 1990);
		EPOCH_MILLIS = epoch.getTimeInMillis();
	}

	public String getHubSerialNumber() throws InstrumentSendAndReceiveException,
			InstrumentTimeoutException {
		return m_inst.queryFor("sn");
	}

	public String getHeadSerialNumber() throws InstrumentTimeoutException,
			InstrumentSendAndReceiveException, InstrumentStatusCodeException {
		return queryHeadFor("sn");
	}

	public String getHubSoftwareVersion() throws InstrumentTimeoutException,
			InstrumentSendAndReceiveException {

		return m_inst.queryFor("sv");

	}

	public String getHeadSoftwareVersion() throws InstrumentTimeoutException,
			InstrumentSendAndReceiveException, InstrumentStatusCodeException {

		return queryHeadFor("sv");

	}

	public int getMeasureStatus() throws InstrumentTimeoutException,
			InstrumentSendAndReceiveException {

		// Only the first comma-separated field is used, after trimming: the reply "3, 7" gives 3,
		// and a non-numeric first field gives 0 instead of an exception.
		String ms = m_inst.queryFor("ms");
		try {
			String[] statuses = ms.split(",");
			return Integer.parseInt(statuses[0].trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}
	
	public String getMeasureStatusDescription(int status) {
		// Status 3 looks up the key "measurestatus.3".
		return m_inst.getResourceString("measurestatus."+status);
	}

	public void cmdClearErrors() throws InstrumentTimeoutException,
			InstrumentSendAndReceiveException {
		// Listeners are notified only after queryFor returns; if it throws, no event fires.
		m_inst.queryFor("ce");
		fireErrorsChangedEvent();
	}

	void fireErrorsChangedEvent() {
		Iterator iterator = m_errorsChangedListeners.iterator(); 
		while (iterator.hasNext()) {
			ActionListener al = (ActionListener) iterator.next();
			// The event argument is null, so listeners must not read it.
			al.actionPerformed(null);
		}
	}
	
	public void addErrorsChangedListener(ActionListener actionListener) {
		m_errorsChangedListeners.add(actionListener);
	}

	public String getErrors() throws InstrumentTimeoutException,
			InstrumentSendAndReceiveException {

		String ge = m_inst.queryFor("ge");
		// Each code becomes one line of localized text: "2, 5" looks up "errors.2" and "errors.5",
		// each followed by "\n". An empty reply still splits into one empty field, which gives one
		// lookup of "errors.".
		String[] errors = ge.split(",");

		StringBuffer retVal = new StringBuffer();
		for (int i = 0; i < errors.length; i++) {
			retVal.append(m_inst.getResourceString("errors."+errors[i].trim()) + "\n");
		}

		return retVal.toString();
	}

	public void cmdResetInstrument() throws InstrumentException {
		// call the re command, but don't wait for a response
		m_inst.sendAsync(m_resetInstrumentCmd, (byte) 0,IcpMessageType.COMMAND);
		// reconnect
		int i = 0;
		try {
			// Polls reconnectAfterResetSerial every 500 ms, with i counting elapsed ms, so it
			// makes at most 10 attempts over about 5 s. If none succeeds, the method returns
			// normally; only an InstrumentException from the reconnect is logged and rethrown.
			while (i < 5000 && ! m_inst.reconnectAfterResetSerial())  {
				try {
					// An interrupt is swallowed, and that wait still counts toward the 5000 ms
					// budget.
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				i += 500;
			}
			
		} catch (InstrumentException ex) {
			logger.log(Level.WARNING, "FAILED to reconnect after reset", ex);
			throw ex;
		}
		
	}

	public int getBaudRate() {
		return m_inst.getBaudRate();
	}

    public Protocol getProtocol() {
        return m_inst.getProtocol();
    }
    
	public long getLastCalTime() throws InstrumentTimeoutException, InstrumentSendAndReceiveException {
		// The trimmed reply is read as device seconds, so "86400" becomes EPOCH_MILLIS +
		// 86,400,000.
		String timeStamp = m_inst.queryFor("104cg");
		try {
			return deviceTimestampToJavaTimestamp(Long.parseLong(timeStamp.trim()));
		} catch (NumberFormatException ex) {
			// Be HIGHLY specific about the failure case.  
			// Let the IModel determine how to handle no calibration.
			// We return the epoch-as-java-timestamp
			return deviceTimestampToJavaTimestamp(0L);
		}
		
	}

	public long getLastCalVerifyTime() throws InstrumentTimeoutException, InstrumentSendAndReceiveException {
		String ts = m_inst.queryFor("105cg");
		try {
			return deviceTimestampToJavaTimestamp(Long.parseLong(ts.trim()));
		} catch (NumberFormatException ex) {
			// Be HIGHLY specific about the failure case.  
			// Let the IModel determine how to handle no calibration.
			// We return the epoch-as-java-timestamp
			return deviceTimestampToJavaTimestamp(0L);
		}
	}

	public void setLastCalTime(long javaTimestamp) {
		// The command and the converted value go as two separate asynchronous messages in this
		// order, with no reply awaited. For example, EPOCH_MILLIS + 86,400,999 is sent as "86400".
		// cmdMakePermanent runs after both.
		m_inst.sendAsync("104cs",(byte)0, IcpMessageType.COMMAND);
		m_inst.sendAsync(""+javaTimestampToDeviceTimestamp(javaTimestamp),(byte)0, IcpMessageType.COMMAND);
		m_inst.cmdMakePermanent();
	}

	public void setLastCalVerifyTime(long javaTimestamp) {
		m_inst.sendAsync("105cs",(byte)0, IcpMessageType.COMMAND);
		m_inst.sendAsync(""+javaTimestampToDeviceTimestamp(javaTimestamp),(byte)0,IcpMessageType.COMMAND);
		m_inst.cmdMakePermanent();
	}

	public String[] getLEDTemperatures() throws InstrumentTimeoutException, InstrumentSendAndReceiveException, InstrumentStatusCodeException {
		// Fields are returned untrimmed: "31, 32" gives "31" and " 32".
		String resp = queryHeadFor("04gr");
		return resp.split(",");
	}

	private String queryHeadFor(String cmd)
			throws InstrumentTimeoutException, InstrumentSendAndReceiveException,
			InstrumentStatusCodeException {
		String headResponse = null;
		try {
			// "1zz" is sent before the query and "0zz" after it, each with timeout 250. The
			// finally block sends "0zz" even when "1zz" or the query throws; an exception from
			// that final send replaces any earlier one.
			m_inst.sendAndReceive("1zz",250);
			headResponse = m_inst.queryFor(cmd);
		} finally {
			m_inst.sendAndReceive("0zz",250);
		}
		return headResponse;
	}

	public int cmdMeasure() throws InstrumentTimeoutException,
			InstrumentSendAndReceiveException, InstrumentStatusCodeException {
		// Only the reply's response code is returned.
		InstrumentResponse resp =m_inst.sendAndReceive("ma",1000);
		return resp.m_iResponseCode;
	}

	public void cmdResetToFactory()
			throws InstrumentTimeoutException, InstrumentSendAndReceiveException {
		// "ld" is sent before "mp", each waiting through queryFor; if "ld" throws, "mp" is not
		// sent.
		m_inst.queryFor("ld");
		m_inst.queryFor("mp");
	}

	public boolean cmdCalibrateWhite() {
		String cmd = m_inst.getCmdWhitecal();
		// The command text comes from the basic instrument, and the boolean from executeCommand,
		// run with timeout 30000, is passed straight back.
		return m_inst.executeCommand(cmd,30000);
	}

	public boolean cmdCalibrateBlack() {
		String cmd = m_inst.getCmdBlackcal();
		return m_inst.executeCommand(cmd,30000);
	}

	public String getCalVerifyResults(boolean result) {
		// getVerifyResults maps its argument to the same two keys.
		if (result) {
			return m_inst.getResourceString("verify.success.text");
		} else {
			return m_inst.getResourceString("verify.error.text");
		}
	}
	
	public boolean cmdVerifyWhite() {
		String cmd = m_inst.getCmdVerifyWhite();
		return m_inst.executeCommand(cmd,30000);
	}

	public boolean cmdVerifyBlack() {
		String cmd = m_inst.getCmdVerifyBlack();
		return m_inst.executeCommand(cmd,30000);
	}

	/* (non-Javadoc)
	 * @see com.fendador.application.toolcrib.tcd.vericolor.IConfigurationModel#getVerifyResults(boolean)
	 */
	public String getVerifyResults(boolean result) {
		if (result) {
			return m_inst.getResourceString("verify.success.text");
		} else {
			return m_inst.getResourceString("verify.error.text");
		}
	}
	/* (non-Javadoc)
	 * @see com.fendador.application.toolcrib.tcd.vericolor.IConfigurationModel#broadcastBusyStartedEvent()
	 */
	public void broadcastBusyStartedEvent() {
		m_inst.broadcastBusyStartedEvent();
	}
	/* (non-Javadoc)
	 * @see com.fendador.application.toolcrib.tcd.vericolor.IConfigurationModel#broadcastBusyEndedEvent()
	 */
	public void broadcastBusyEndedEvent() {
		m_inst.broadcastBusyEndedEvent();
	}

	public long deviceTimestampToJavaTimestamp(long devts) {
		// Device seconds to Java millis: 1 gives EPOCH_MILLIS + 1000, and 0 gives EPOCH_MILLIS
		// itself, the fallback the calibration-time getters use.
		return (devts*1000)+EPOCH_MILLIS;
	}
	
	public long javaTimestampToDeviceTimestamp(long javats) {
		// Integer division drops sub-second millis: EPOCH_MILLIS + 1999 gives 1, which converts
		// back to EPOCH_MILLIS + 1000. EPOCH_MILLIS - 500 gives 0, because division truncates
		// toward zero.
		return (javats-EPOCH_MILLIS)/1000;
	}
	
	/**
	 * Makes the loader of the file, which loadFirmware then runs.
	 */
	public FirmwareLoader getFirmwareLoader(String strFirmwareFileSpec) {
		// Each call replaces the stored loader; before any call the field is null, and
		// loadFirmware passes it on as is.
		m_firmwareLoader = m_inst.getFirmwareLoader("", strFirmwareFileSpec, false);
		return m_firmwareLoader;
	}

	/* (non-Javadoc)
	 * @see com.fendador.application.toolcrib.tcd.vericolor.IFirmwareLoaderModel#loadFirmware()
	 */
	public void loadFirmware() {
		// Any exception is logged and swallowed, so callers see no failure from this method.
		try {
			m_inst.loadFirmware(m_firmwareLoader);
		} catch (Exception ex) {
			// The loader has already told its observers of the failure.
			logger.log(Level.WARNING, "FAILED to load the firmware", ex);
		}
	}

	public String getCalBlackResults(boolean result) {
		return getCalResults(result, "black");
	}

	public String getCalWhiteResults(boolean result) {
		return getCalResults(result, "white");
	}

	String getCalResults(boolean result,String calType) {
		if (result) {
			// getCalBlackResults(true) looks up "calibration.black.success.text".
			return m_inst.getResourceString("calibration."+calType+".success.text");
		} else {
			return m_inst.getResourceString("calibration."+calType+".error.text");
		}
	}
}
