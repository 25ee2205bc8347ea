/*
 * Simulates a colour instrument without hardware by overriding the connection, listener, broadcast
 * and messaging methods of BasicInstrument. Most overrides only print a log line and report
 * success. The String form of sendAndReceive does the real work: it either hands out canned
 * replies from _autoResponse or matches the command text against a fixed table of query and set
 * commands, writing a short ASCII reply into the caller's receive buffer through putInBuffer.
 * Query replies come from the position of the current setting within the inherited option arrays,
 * so those arrays and current values must be populated before such queries arrive.
 * connectUSBInstrument runs six current-setting queries at connect time.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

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
import com.fendador.xdsiii.instrument.vericolor.BasicInstrument;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.swing.JOptionPane;

public class ProtoBasicInstrument
	extends BasicInstrument
{
    // canned responses handed out in order; when set, the simulated commands are skipped
    List _autoResponse;
	
	/**
	 * Reports success at once without touching iReturnCode or issuing any of the setting queries
	 * that connectUSBInstrument makes, so the two connect paths leave the instance in different
	 * states.
	 */
	public boolean connectCOMInstrument(String strPort, int iBaudRate,
		Protocol protocol, String strPluginName, int[] iReturnCode)
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException, InstrumentDataFormattingException
	{
		return true;	
	}

	/**
	 * Always returns true, and iReturnCode[0] is set to 2 before any query runs, so callers see
	 * that code even when a query fails; the array must have at least one element or the
	 * assignment throws.
	 */
	public boolean connectUSBInstrument(int iDeviceID, String strSN,
		Protocol protocol, String strPluginName, int[] iReturnCode)
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException
	{
    System.out.println("ProtoBasicInstrument.connectUSBInstrument()...");
    iReturnCode[0] = 2;
        // Any Throwable, Errors included, is logged and swallowed; a failure part-way stops the
        // remaining queries, e.g. an exception in queryCurrentDataType means the illuminant,
        // delimiter and separator queries never run.
        try {
       	// query the current settings to initialize internal data
	    queryCurrentAutoXMT();
	    queryCurrentDensityStatus();
	    queryCurrentDataType();
      	queryCurrentIlluminantObserver();
	    queryCurrentResponseDelimiter();
	    queryCurrentResponseSeparator();
        } catch (Throwable t) {
            System.out.println("ProtoBasicInstrument.connectUSBInstrument():  threw: " + t.getMessage());
            t.printStackTrace();
        }
    return true;
	}

	/**
	 * Returns the first entry of the inherited personality array, or null when the array is unset;
	 * an empty array would throw ArrayIndexOutOfBoundsException here.
	 */
	public Object getCurrentPersonality()
	{
		if(m_objPersonalityArray != null)
			return m_objPersonalityArray[0];
		else 
			return null;	
	}

	/**
	 * Overrides the delimiter setter so the option is not forwarded anywhere; it only logs, and
	 * opt is never read.
	 */
	protected void setXDSIIIResponseDelimiter(CmdOption opt)
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException
	{
	    System.out.println("ProtoBasicInstrument.setXDSIIIResponseDelimiter(): blocking call to XDSIII to setMsgTerminator");
	}
	
	/**
	 * Accepts the listener and reports true, but nothing is stored; bRegisterLast has no effect,
	 * and the broadcast methods below notify no one.
	 */
	public boolean addFrameworkListener(IFrameworkListener frameworkListener,
		boolean bRegisterLast)
	{
	    System.out.println("ProtoBasicInstrument: blocking XDSIII call in addFrameworkListener");
	    return true;
	}
	
	/**
	 * Returns true even for a listener that was never added, since the add methods keep no record
	 * to remove from.
	 */
	public boolean removeFrameworkListener(IFrameworkListener frameworkListener)
	{
	   System.out.println("ProtoBasicInstrument: blocking XDSIII call in removeFrameworkListener");
	    return true;
	}
	
	/**
	 * Message-received listeners are dropped the same way, so no reply simulated by sendAndReceive
	 * reaches them.
	 */
	public boolean addMessageReceivedListener(IMessageReceivedListener msgReceivedListener,
		boolean bRegisterLast)
	{
	   System.out.println("ProtoBasicInstrument: blocking XDSIII call in addMessageReceivedListener");
	    return true;
	}

	public boolean removeMessageReceivedListener(IMessageReceivedListener msgReceivedListener)
	{
	    System.out.println("ProtoBasicInstrument: blocking XDSIII call in removeMessageReceivedListener");
	    return true;
	}

	/**
	 * User listeners are likewise discarded; the return value carries no information about
	 * registration.
	 */
	public boolean addUserListener(IUserListener userListener, boolean bRegisterLast)
	{
	    System.out.println("ProtoBasicInstrument: blocking XDSIII call in addUserListener");
    	    return true;
	}
	
	public boolean removeUserListener(IUserListener userListener)
	{
	    System.out.println("ProtoBasicInstrument: blocking XDSIII call in removeUserListener");
    	    return true;
	}
	
	/**
	 * Each broadcast method logs and returns true without delivering the event; arguments such as
	 * strData, byData and the module details are not read.
	 */
	public boolean broadcastErrorEvent(int iId, int iSubclass, String strData,
		String strDesc, String strModuleName, int iModuleLineNumber)
	{
	    System.out.println("ProtoBasicInstrument: blocking XDSIII call in broadcastErrorEvent");
	    return true;
	}
	
	public boolean broadcastFrameworkEvent(int iId, int iSubclass, byte[] byData,
		String strDesc, String strModuleName, int iModuleLineNumber)
	{
	    System.out.println("ProtoBasicInstrument: blocking XDSIII call in broadcastFrameworkEvent");
	    return true;
	}
	
	/**
	 * Simulated replies never pass through this method, so message-received events are not raised
	 * for them.
	 */
	public boolean broadcastMessageReceivedEvent(int iSubclass, byte[] byData,
		String strDesc, String strModuleName, int iModuleLineNumber)
	{
	    System.out.println("ProtoBasicInstrument: blocking XDSIII call in broadcastMessageReceivedEvent");
	    return true;
	}
	
	/**
	 * Unlike the other broadcasts, shows a modal error dialog with no parent window, which blocks
	 * the calling thread until the user closes it; in a headless JVM JOptionPane throws
	 * HeadlessException instead.
	 */
	public void broadcastCriticalError(String strMsg, String strModuleName, int iModuleLineNumber)
	{
	    System.out.println("ProtoBasicInstrument: blocking XDSIII call in broadcastCriticalError");
	    JOptionPane.showMessageDialog(null, strMsg, "Critical Error", JOptionPane.ERROR_MESSAGE);
   	}
	
	public boolean broadcastUserEvent(int iId, int iSubclass, byte[] byData,
		String strDesc, String strModuleName, int iModuleLineNumber)
	{
	    System.out.println("ProtoBasicInstrument: blocking XDSIII call in broadcastUserEvent");
	    return true;
	}

	public boolean addErrorListener(IErrorListener errorListener, boolean bRegisterLast)
	{
        System.out.println("ProtoBasicInstrument: blocking XDSIII call in addErrorListener");
	    return true;
	}
	
	/**
	 * The only listener override that prints nothing; it still reports true.
	 */
	public boolean removeErrorListener(IErrorListener errorListener)
	{
        return true;
	}

    	/**
    	 * Resolves a command in one of two modes. With _autoResponse set, the next queued String
    	 * is copied into bytRcvBuffer whatever sendBuffer holds, and iStatusCode is left
    	 * untouched. Otherwise sendBuffer is matched exactly and case-sensitively against known
    	 * commands: queries reply with a two-character hex index, set commands reply "00" with
    	 * status 0, and the autoXMT on/off commands and unknown commands write nothing. The only
    	 * false result is an empty canned queue.
    	 */
    	public boolean sendAndReceive(String sendBuffer, byte byDeviceID, IcpMessageType icpMessageType,
                      byte[] bytRcvBuffer, int iTimeout, int[] iNumBytesReceived, int[] iStatusCode)
	{
            if (_autoResponse != null) {
                // An empty queue differs from a null one: it still fills the buffer, with a marker
                // text, and it is the one path that returns false.
                if (_autoResponse.size() <= 0) {
		    putInBuffer("NO CANNED RESPONSE", bytRcvBuffer, iNumBytesReceived);
                    return false;
                }
                // Taking from the front keeps replies in insertion order; the list must be
                // modifiable and hold Strings, or the remove or the cast throws.
                String resp = (String)_autoResponse.remove(0);
		putInBuffer(resp, bytRcvBuffer, iNumBytesReceived);
                return true;
            }
            // A null command returns true with the receive buffer, byte count and status all left
            // as the caller passed them.
            if (sendBuffer == null) {
                System.out.println("ProtoBasicInstrument.sendAndReceive:sendBuffer was null");
                return true;
            }
	    // Both autoXMT set commands only log; no reply, byte count or status is written, so the
	    // caller's arrays keep their prior contents.
	    if (sendBuffer.equals("000002CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: turning off autoXMT");
            } else if (sendBuffer.equals("000102CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: turning on autoXMT");
            } else if (sendBuffer.equals("02CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: querying for autoXMT from device");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("06CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: querying for density from device");
		String strCurDensity = "00";		// default to "Spectral Density"
		for (int i=0; i<m_objDensityStatusArray.length; i++) {
		    if (m_objDensityStatusArray[i] == getCurrentDensityStatus()) {
			if (i<10) {
			    strCurDensity = "0" + i;
			} else {
			    if (i == 10) {
				strCurDensity = "0A";
			    } else if (i == 11) {
				strCurDensity = "0B";
			    }
			}
		    }	
		}
		putInBuffer(strCurDensity, bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000006CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting density to Spectal Density");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000106CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting density to Spectral X");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000206CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting density to Status A");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000306CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting density to Status Ax");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000406CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting density to Status E");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000506CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting density to Status Ex");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000606CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting density to Status G");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000706CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting density to Status HIFI");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000806CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting density to Status I");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000906CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting density to Status T");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000A06CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting density to Status Tx");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000B06CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting density to Hexachrome");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("04CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: querying for data type");
		String strCurDataType = "00";
		for (int i=0; i<m_objDataTypeArray.length; i++) {
		    if (m_objDataTypeArray[i] == getCurrentDataType()) {
			if (i<10) {
			    strCurDataType = "0" + i;
			}
		    }	
		}
		putInBuffer(strCurDataType, bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000004CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting data type to Density");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000104CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting data type to Density (VCMYRGBO)");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000204CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting data type to L*a*b*");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000304CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting data type to L*C*h°");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000404CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting data type to Minus Dot");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000504CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting data type to Plus Dot");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000604CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting data type to 31-Point Spectral");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000704CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting data type to XYZ");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000804CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting data type to Yxy");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000904CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting data type to yxY");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("05CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: querying for ill obs");
		String strCurIllObs = "00";
		for (int i=0; i<m_objIlluminantObserverArray.length; i++) {
		    if (m_objIlluminantObserverArray[i] == getCurrentIlluminantObserver()) {
			if (i<10) {
			    strCurIllObs = "0" + i;
			} else {
			    if (i == 10) {
				strCurIllObs = "0A";
			    } else if (i == 11) {
				strCurIllObs = "0B";
			    } else if (i == 12) {
				strCurIllObs = "0C";
			    } else if (i == 13) {
				strCurIllObs = "0D";
			    } else if (i == 14) {
				strCurIllObs = "0E";
			    } else if (i == 15) {
				strCurIllObs = "0F";
			    } else if (i == 16) {
				strCurIllObs = "10";
			    } else if (i == 17) {
				strCurIllObs = "11";
			    } else if (i == 18) {
				strCurIllObs = "12";
			    } else if (i == 19) {
				strCurIllObs = "13";
			    }
			}
		    }	
		}
		putInBuffer(strCurIllObs, bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000005CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to A/2");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000105CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to A/10");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000205CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to C/2");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000305CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to C/10");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000405CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to D50/2");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000505CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to D50/10");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000605CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to D55/2");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000705CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to D55/10");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000805CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to D65/2");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000905CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to D65/10");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000A05CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to D75/2");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000B05CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to D75/10");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000C05CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to F2/2");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000D05CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to F2/10");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000E05CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to F7/2");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000F05CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to F7/10");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("001005CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to F11/2");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("001105CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to F11/10");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("001205CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to F12/2");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("001305CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting ill obs to F12/10");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;


            } else if (sendBuffer.equals("09CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: querying for response delim");
		String strCurDelim = "00";
		for (int i=0; i<m_objResponseDelimiterArray.length; i++) {
		    if (m_objResponseDelimiterArray[i] == getCurrentResponseDelimiter()) {
			if (i<10) {
			    strCurDelim = "0" + i;
			}
		    }	
		}
		putInBuffer(strCurDelim, bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000009CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting response delim to CR");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000109CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting response delim to CR & LF");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000209CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting response delim to LF");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;

            } else if (sendBuffer.equals("08CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: querying for response separator");
		String strCurSep = "00";
		for (int i=0; i<m_objResponseSeparatorArray.length; i++) {
		    if (m_objResponseSeparatorArray[i] == getCurrentResponseSeparator()) {
			if (i<10) {
			    strCurSep = "0" + i;
			}
		    }	
		}
		putInBuffer(strCurSep, bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000008CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting response sep to Space");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000108CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting response sep to Comma");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000208CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting response sep to Tab");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000308CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting response sep to CR");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000408CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting response sep to CR & LF");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("000508CF")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting response sep to LF");
		putInBuffer("00", bytRcvBuffer, iNumBytesReceived);
                iStatusCode[0] = 0;
            } else if (sendBuffer.equals("04GR")) {
                System.out.println("ProtoBasicInstrument.sendAndReceive: setting response sep to valid quick check stuff");
		putInBuffer("5-5-2003 2320678 v1.1 v.1.14 Passed" +
		 "1 5-6-2003 2320678 v1.2 v.1.24 Failed2 5-7-2003 2320678 v1.3 v.1.34 Passed3", 
		 bytRcvBuffer,iNumBytesReceived);
                iStatusCode[0] = 0;
	    } else {
                System.out.println("Not handling:: ProtoBasicInstrument.sendAndReceive(String): "
                        + sendBuffer
                        + "\n\tdeviceId=[" + byDeviceID + "]"
			+ "\n\ticpMessageType=[" + icpMessageType + "]");
	    }

	    // Every path that does not use the canned queue ends here with true.
	    return true;
	}

	/**
	 * Byte-array overload: decodes the command only for the log line and never writes
	 * bytRcvBuffer, iNumBytesReceived or iStatusCode; it does not delegate to the String overload,
	 * so neither the canned queue nor the command table applies.
	 */
	public boolean sendAndReceive(byte[] sendBuffer, byte byDeviceID, IcpMessageType icpMessageType,
								byte[] bytRcvBuffer, int iTimeout, int[] iNumBytesReceived, int[] iStatusCode)
	{
	    // Placeholder printed when no bytes were given.
	    String data = "(null byte array)";
	    if (sendBuffer != null) {
		try {
		    data = new String(sendBuffer, "US-ASCII");
		} catch (UnsupportedEncodingException ex) {
		    ex.printStackTrace();
		}
	    }
	    System.out.println("ProtoBasicInstrument.sendAndReceive(byte[]): "
	    	+ data
		+ "\n\tdeviceId=[" + byDeviceID + "]"
		+ "\n\tIcpMessageType=[" + icpMessageType + "]");
	    return true;
	}

        /**
         * Copies the reply to the start of bytRcvBuffer and stores its length in
         * iNumBytesReceived[0]; bytes past the reply keep their old values, so callers must use
         * the count rather than scan the buffer. The copy length is the character count, which
         * equals the byte count for ASCII replies. Example: "0A" writes two bytes and sets the
         * count to 2. A buffer shorter than the reply makes System.arraycopy throw
         * IndexOutOfBoundsException.
         */
        void putInBuffer(String resp, byte[] bytRcvBuffer, int[] iNumBytesReceived)
        {
            System.arraycopy(resp.getBytes(),
                 0, bytRcvBuffer, 0, resp.length());
            iNumBytesReceived[0] = resp.length();
        }

	/**
	 * Echoes the requested timeout back as if it were applied; no timeout is stored or used.
	 */
	public int setMsgTimeout(int iMsgTimeout)
	{
	    System.out.println("ProtoBasicInstrument:: blocking XDSIII call in setMsgTimeout");
	    return iMsgTimeout;
	}

	/**
	 * Returns null rather than any previous terminator, so callers must handle null; the argument
	 * is ignored.
	 */
	public MessageTerminator setMsgTerminator(MessageTerminator term)
	{
	    System.out.println("ProtoBasicInstrument:: blocking XDSIII call in setMsgTerminator");
	    return null;
	}

	/**
	 * Discards the data and reports it as sent; no receive path or listener sees it.
	 */
	public boolean sendAsync(byte[] sendBuffer,
			byte byDeviceID, IcpMessageType icpMessageType)
	{
	    System.out.println("ProtoBasicInstrument:: blocking XDSIII call in sendAsync");
	    return true;
	}

}
