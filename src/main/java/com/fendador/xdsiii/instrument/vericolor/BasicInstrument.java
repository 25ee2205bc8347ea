/*
 * Drives a serial-only colour instrument on top of the shared instrument base class. It sets the
 * command strings, the baud rates (19200 and 115200) and the protocols (RCI and ICP) that the base
 * class reads. It switches between application and boot mode in a fixed order: query the version
 * response, send the jump command or commands, pause, reconnect under the matching protocol, then
 * query again. Errors found during init and startup become ErrorMessage entries in a list created
 * on first use, which callers read with hasInitErrors and getInitErrors and empty with
 * clearInitErrors. Many option queries and setters here return null or do nothing.
 */
package com.fendador.xdsiii.instrument.vericolor;

import com.fendador.util.ResourceBundle;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CalRefLoader;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.DateCode;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.IInstrumentCalibration;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentErrorManagerException;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class BasicInstrument extends InstrumentEx implements IBasicInstrument, IInstrumentCalibration
{
	/**
	 * Expected response length that queryFor passes to calcTimeout to size how long it waits for a
	 * reply.
	 */
	static final int DEFAULT_EXPECTED_RESPONSE_CHARS = 20;

	boolean m_bGatherErrors = true;
	String m_strDefineTargetCmd;
	String m_strJumpToBootModeCmd;
	String m_strFirmwareVersion;
	String m_strBootVersion;
	String m_strResetFactoryDefaults;
	Map m_mapDelims;
	Map m_mapDataTypes;
	/**
	 * Built during field initialization, so getResourceBundle is called for each new instance
	 * before the constructor body runs.
	 */
	DeviceErrorManager m_errorManager = new DeviceErrorManager(getResourceBundle(), this);
	/**
	 * Stays null until the first recordInitError call, so getInitErrors may return null;
	 * hasInitErrors allows for that.
	 */
	List m_initErrors;

	MessageTerminator m_savedAppModeMessageTerm;
	
	private static final Logger logger = Logger.getLogger(BasicInstrument.class.getName());
	public static final int NUM_LED_TEMPS = 8;
	

	/**
	 * Fills in the command strings and support flags the base class reads, then fills the
	 * baud-rate and protocol option arrays; only serial is marked supported.
	 */
	public BasicInstrument()
	{
		m_strName = "Vericolor";
		m_strModel = "Vericolor";

		m_dcBootVersion = new DateCode();
		m_dcFirmwareVersion = new DateCode();
		m_strFirmwareVersion = "";
		m_strBootVersion = "";

		m_bUSBSupported = false;
		m_bSerialSupported = true;

		m_strQueryInstrumentSNCmd = "sn";
		m_strVersionCmd = "sv";
		m_strClearErrorsCmd = "ce";
		m_strJumpToBootModeCmd = "1jm";
		m_strResetFactoryDefaults = "ld";

		initSupportedAllBaudRates();
		initSupportedProtocols();
	}
        public CalRefLoader getCalRefLoader(){ return null; }
        public boolean isDisplayCalibrationSupported() { return false; }
        public ResourceBundle getResourceBundle()
        {
		return (new InstrumentVericolorResourceBundle());
        }
        public boolean isCalReferenceSupported()
        {
            return false;
        }
	/**
	 * A failing superclass init is recorded as an init error and logged rather than thrown, so
	 * callers must check hasInitErrors afterwards; the resource bundle is set in either case.
	 */
	public void init()
			throws InstrumentSendAndReceiveException,
			InstrumentTimeoutException, InstrumentDataFormattingException
	{
		try
		{
			super.init();
		}
		catch (Exception ex)
		{
			recordInitError("Error initializing superclass: " + ex.getMessage(), new SourceCode());
			logger.log(Level.WARNING, "Error initializing superclass", ex);
		}
		m_ResourceBundle = new InstrumentVericolorResourceBundle();
	}


	String recordInitError(String msg, SourceCode loc)
	{
		// -1 marks the entry as having no device status code, so ErrorMessage appends no status
		// description.
		return recordInitError(msg, loc, -1);
	}
	
	String recordInitError(String msg, SourceCode loc, int statusCode)
	{
		if (m_initErrors == null)
		{
			// Created on first use; clearInitErrors later empties it but keeps the list.
			m_initErrors = new ArrayList();
		}
		ErrorMessage errorMessage = new ErrorMessage(msg, loc, statusCode);
		m_initErrors.add(errorMessage);
		// Returns the same formatted text that was stored, including any status description and
		// source location, so callers can log or show it.
		return errorMessage.toString();
	}
	
	public boolean hasInitErrors()
	{
		return (m_initErrors != null && m_initErrors.size() > 0);
	}
	
	public List getInitErrors()
	{
		return m_initErrors;
	}
	
	public void clearInitErrors()
	{
		if (m_initErrors != null)
		{
			m_initErrors.clear();
		}
	}
	
	public FirmwareLoader getFirmwareLoader(String strBootFileSpec,
			String strFirmwareFileSpec, boolean bVerifyFirmwareOnly)
	{
		return new VericolorLoader(strBootFileSpec, strFirmwareFileSpec, this,
				bVerifyFirmwareOnly);
	}


	protected String getInstrumentError(int iErrorCode)
			throws InstrumentErrorManagerException
	{
		return null;
	}

	/**
	 * Sets m_bInBoot to false before querying, so a failed "sv" exchange reports application mode.
	 * The pattern accepts "VC100" or "VC100B" followed by " b" and anything after it; a response
	 * without " b" after the model counts as application mode.
	 */
	protected boolean verifyIfComInstrumentInBoot()
	{
		// In boot mode the version response has a " b" version after the model name
		try 
		{
			m_bInBoot = false;
			InstrumentResponse resp = sendAndReceive("sv", 1000);
			System.out.println("verifyIfComInstrumentInBoot: Got response: " + resp.m_strResponse);
			if (resp.m_strResponse.matches("VC100B? b.*"))
			{
				m_bInBoot = true;
			}
			System.out.println("In boot: " + m_bInBoot);
			return(m_bInBoot);
		} 
		catch (InstrumentException e) 
		{
			return(m_bInBoot);
		}
	}

	public String getFirmwareFileSpecMask()
	{
		return "*.hex";
	}

	public boolean verifyIfUSBInstrumentInBoot()
	{
		logger.log(Level.WARNING, "Shouldn't be called!");
		return false;
	}

	protected boolean verifyBootSize()
	{
		logger.log(Level.WARNING, "Shouldn't be called!");
		return false;
	}

	/**
	 * Returns true without sending anything when the instrument is not found in boot, including
	 * when the version query fails. Otherwise it sends two asynchronous jump commands 500 ms apart
	 * and reconnects. It reports success only if a fresh version query then shows application
	 * mode; the result of reconnectAfterBootMode is not used.
	 */
	public boolean cmdChangeToNormalMode()
	{
		if (!verifyIfComInstrumentInBoot())
		{
			logger.log(Level.INFO, "Not in boot; cannot change to app mode; doing nothing");
			return true;
		}
		
		sendAsync("fjm", (byte)0, IcpMessageType.COMMAND); //First cmd to app mode 
		snooze(500);
		sendAsync("0tr", (byte)0, IcpMessageType.COMMAND); //Second cmd to app mode 
		snooze(500);

		reconnectAfterBootMode();
		return !verifyIfComInstrumentInBoot();
	}
	
	void snooze(int ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (Exception ex)
		{
			logger.log(Level.WARNING, "Sleep failed", ex);
		}
	}

	/**
	 * Disconnects, then tries RCI up to twice with a one-second pause after each failure, then ICP
	 * once. It returns false only when all three attempts fail; an exception anywhere in the
	 * process is logged and returns true.
	 */
	boolean reconnectAfterBootMode()
	{
		logger.log(Level.INFO, "Attempting to reconnect...");
		try
		{
			logger.log(Level.INFO, "(Disconnect first...)");
			disconnect();
			
			// Try to reconnect in RCI mode, up to two attempts
			boolean success = false;
			for (int i = 0; i < 2; i++)
			{
				success = reconnectConnection(Protocol.RCI);
				if (success)
					break;
				snooze(1000);
			}
			if (!success)
			{
				logger.log(Level.WARNING, "Failed to reconnect to instrument in RCI mode");
				logger.log(Level.INFO, "Attempting to reconnect in boot mode...");
				if (!reconnectConnection(Protocol.ICP))
				{
					logger.log(Level.WARNING, "Reconnecting in boot FAILED");
					return false;
				}
			}
			return true;
		}
		catch (Exception ex)
		{
			logger.log(Level.SEVERE, "Unexpected failure when attempting reconnect", ex);
			return true;
		}
	}
	
	/**
	 * Shows a modal information dialog, with title and text taken from the resource bundle, that
	 * blocks the calling thread until it is dismissed.
	 */
	void tellUserToActivateDevice()
	{
		JOptionPane.showMessageDialog(null, getResourceString("reconnect.poweron.dialog.text"), getResourceString("reconnect.poweron.dialog.title"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Get the string from the associated resource file.
	 *
	 * @param key String
	 * @return The string matching the key.
	 */
	public String getResourceString(String key)
	{
		return (getResourceBundle().getString(key));
	}

	public String getCmdVerifyWhite()
	{
		return "1vw";
	}

	public String getCmdVerifyBlack()
	{
		return "1vb";
	}
	
	public boolean sendAsync(byte[] baCmd)
	{
		return sendAsync(baCmd, (byte)0, IcpMessageType.COMMAND);
	}
	
	// Get to boot mode...
	public boolean cmdChangeToBootMode()
	{
		// Returns true at once if the instrument is already in boot. Otherwise it sends the jump
		// command with no terminator and a 5-second timeout, then makes up to two ICP reconnects,
		// each after a one-second pause. The answer comes from a fresh version query, not from
		// whether a reconnect succeeded, and any InstrumentException gives false.
		try
		{
			if (this.verifyIfComInstrumentInBoot())
			{
				System.out.println("Already in boot mode");
				return true;
			}
			System.out.println("About to make switch");
			sendAndReceive(m_strJumpToBootModeCmd, 5000, MessageTerminator.NONE);
			System.out.println("Sent boot mode command");
			for (int i = 0; i < 2; i++)
			{
				snooze(1000);
				System.out.println("Trying to reconnect as ICP");
				// Reconnect this time at boot mode...
				boolean success = reconnectConnection(Protocol.ICP);
				if (success)
				{
					System.out.println("Connected!");
					break;
				}
				System.out.println("Failed " + (i+1));
			}
			return verifyIfComInstrumentInBoot();
		}
		catch (InstrumentException ex)
		{
			return false;
		}
	}

	protected void cmdNewSoftware()
	{
		logger.log(Level.WARNING, "UNIMPLEMENTED");
	}

	/**
	 * Returns true once the make-permanent exchange completes without exception; any failure is
	 * logged and gives false.
	 */
	public boolean cmdMakePermanent()
	{
		try
		{
			sendAndReceive(getMakeConfigPermanentCmd(), 2000);
			return true;
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING, "FAILED sending " + getMakeConfigPermanentCmd(), e);
			return false;
		}
	}

	public boolean isInstrumentUseStripForCal()
	{
		return (true);
	}

	public void initSupportedAllBaudRates()
	{
		ArrayList list = new ArrayList(10);
		
		list.add(new CmdOption("19200", ""));
		list.add(new CmdOption("115200", ""));

		m_objAllBaudRateArray = list.toArray();
	}

	/**
	 * Both protocols are needed: cmdChangeToBootMode reconnects as ICP, and reconnectAfterBootMode
	 * tries RCI and then falls back to ICP.
	 */
	protected void initSupportedProtocols()
	{
		ArrayList list = new ArrayList(2);
		
		list.add(new CmdOption(Protocol.RCI, ""));
		list.add(new CmdOption(Protocol.ICP, ""));

		m_objProtocolArray = list.toArray();
	}

	protected int getStartingBootBaud()
	{
		return 19200;
	}

	/**
	 * The baud rate the connection dialog offers first; the default 9600 is not among the two.
	 */
	public int getDefaultBaudRate()
	{
		return 19200;
	}
	
	public String getCmdWhitecal()
	{
		return "1cw";
	}

	public String getCmdBlackcal()
	{
		return "1cb";
	}

	public String getMakeConfigPermanentCmd()
	{
		return "mp";
	}

	/**
	 * Sends the reset command and then the make-permanent command. If either exchange fails, the
	 * error is logged and not rethrown, and a failure of the first means the second is never sent.
	 */
	public void restoreFactoryDefaults()
			throws InstrumentSendAndReceiveException
	{
		try
		{
			sendAndReceive(m_strResetFactoryDefaults, 2000);
			sendAndReceive(getMakeConfigPermanentCmd(), 2000);
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING, "FAILED restoring factory defaults", e);
		}
	}

	public boolean isAutoProtocolSupported()
	{
		return (false);
	}

	public boolean isAutoBaudRateAndAutoCOMSupported()
	{
		return (false);
	}

	public boolean verifyInstrument()
	{
		return (true);
	}

	public boolean isBootBlockLoadingSupported()
	{
		return (false);
	}

	/**
	 * Left-pads with '0' up to nMaxStringLength, e.g. ("7", 3) gives "007". A string that is
	 * already that long or longer comes back unchanged, because the loop count is zero or
	 * negative.
	 */
	String padString(String strToPad, int nMaxStringLength)
	{
		String strPadded = strToPad;
		
		for(int i = 0; i < (nMaxStringLength - strToPad.length()); i++)
		{
			strPadded = "0" + strPadded;
		}

		return strPadded;
	}


	protected Protocol getStartingBootProtocol()
	{
		return (Protocol.RCI);
	}

	/**
	 * Accessor for Firmware Version.
	 */
	public String getFirmwareVersionString()
	{
		return m_strFirmwareVersion;
	}

	/**
	 * Accessor for Boot Version.
	 */
	public String getBootVersionString()
	{
		return m_strBootVersion;
	}

	protected void queryFirmwareVersion()
	{
	}

	protected void queryBootVersion()
	{
	}
	
	/**
	 * Folds in each character in turn: XOR it into the running value, note whether bit 23
	 * (0x800000) is set, shift left by one, and if that bit was set put a 1 into bit 0. Only the
	 * low 18 bits (mask 0x3ffff) are returned, and an empty string returns the masked starting
	 * value.
	 */
	public int calculateChecksum(String strSN)
	{
		int iChecksum = 241500;

		for (int a = 0; a < strSN.length(); a++)
		{
			int iTemp = strSN.charAt(a) ^ iChecksum;

			boolean bMSB = (iTemp & 0x800000) != 0 ? true : false;

			iTemp <<= 1;

			if (bMSB)
			{
				iTemp |= 0x01;
			}

			iChecksum = iTemp;
		}

		return (iChecksum & 0x3ffff);
	}

	protected void initSupportedDensityStatuses()
	{
		return;
	}

	public Object getCurrentDensityStatus()
	{
		return (null);
	}

	public Object queryCurrentDensityStatus()
	{
		return (null);
	}

	public void setDensityStatus(CmdOption objOption)
	{
	}

	protected void setXDSIIIResponseDelimiter(CmdOption option)
			throws InstrumentSendAndReceiveException, InstrumentTimeoutException
	{
	}

	protected void initSupportedResponseDelimiters()
	{
		m_objResponseDelimiterArray = null;
	}

	public Object queryCurrentResponseDelimiter()
	{
		return (null);
	}

	public void setResponseDelimiter(CmdOption objOption)
	{
	}

	public void initSupportedResponseSeparators()
	{
	}

	public Object queryCurrentResponseSeparator()
	{
		return (null);
	}

	public void setResponseSeparator(CmdOption objOption)
	{
	}

	public void initSupportedAutoXMTs()
	{
	}

	public Object queryCurrentAutoXMT()
	{
		return (null);
	}

	public void setAutoXMT(CmdOption objOption)
	{
	}

	public void initSupportedDataTypes()
	{
	}


	public Object queryCurrentDataType()
	{
		return (null);
	}

	public void setDataType(CmdOption objDataType)
	{
	}

	protected void initSupportedIlluminantObservers()
	{
		m_objIlluminantObserverArray = null;
	}

	public Object queryCurrentIlluminantObserver()
	{
		return (null);
	}

	public void setIlluminantObserver(CmdOption objIlluminantObserver)
	{
	}

	public void setProtocol(CmdOption objProtocol) 
	{
	}

	public Object queryCurrentProtocol()
	{
		return (null);
	}

	protected void initSupportedPersonalities()
	{
		m_objPersonalityArray = null;
	}

	public Object queryCurrentPersonality()
	{
		return (null);
	}

	public void setPersonality(CmdOption objPersonality)
	{
	}

	protected void initSupportedXEErrorCodeSeparators()
	{
	}

	public void setXEErrorCodeSeparator(CmdOption objOption)
	{
	}

	public String getCurrentXEErrorCodeSeparator()
	{
		return (null);
	}

	/**
	 * Collects hex digits and turns each completed pair into one code, skipping other characters
	 * without restarting the pair. Example: "0A,1F" gives "0A" = 10 and "1F" = 31, so [10, 31];
	 * "0,A" gives [10]; an odd final digit is dropped; null gives an empty array.
	 */
	int[] parseXEErrors(String xeStr)
	{
		if (xeStr == null)
		{
			return new int[]{};
		}
		String validChars = "0123456789ABCDEFabcdef";
		String error = "";
		ArrayList errAr = new ArrayList();
		for(int x=0; x < xeStr.length(); x++)
		{
			if (validChars.indexOf(xeStr.charAt(x)) != -1)
			{
				error = error + xeStr.charAt(x);
			}
		
			if (error.length()==2)
			{
				errAr.add(new Integer(Integer.parseInt(error,16)));
				error = "";
			}
		
		}
		int returning[] = new int[errAr.size()];
		for(int i=0; i<errAr.size(); i++)
		{
			
			returning[i] = ((Integer)errAr.get(i)).intValue();
		}
	
		return returning;
	}
	/**
	 * Records one init error per code parsed from the response, each carrying that status code so
	 * ErrorMessage can append its description. A null response, or one with no complete hex pair,
	 * records nothing.
	 */
	void handleStartupErrors(String xeResponse)
	{
		if (xeResponse == null)
		{
			return;
		}
		int[] erAr = parseXEErrors(xeResponse);
		if (erAr.length > 0)
		{
			for(int eix=0; eix<erAr.length; eix++)
			{
				recordInitError("Instrument error dectected during startup", new SourceCode(), erAr[eix]);
			}
		}
		
		
	}
	
	protected boolean clearInstrumentErrors()
	{
		return true;
	}
	
	public int getBaudRate()
	{
		return m_iCurrentBaudRate;
	}
	
	public Protocol getProtocol()
	{
		return m_CurrentProtocol;
	}

	public boolean reconnectAfterResetSerial()
			throws InstrumentTimeoutException,
			InstrumentDataFormattingException,
			InstrumentSendAndReceiveException
	{
		return (super.reconnectAfterResetSerial());
	}
	 /**
	  * The wait is sized by calcTimeout for 20 expected characters. A status-code exception is not
	  * treated as a failure: its response text is returned. Send and timeout failures are
	  * broadcast as driver errors and then rethrown.
	  */
	 public String queryFor( String command )
        throws InstrumentSendAndReceiveException, 
               InstrumentTimeoutException 
   {
        try {
		int iTimeout = this.calcTimeout(DEFAULT_EXPECTED_RESPONSE_CHARS);
                InstrumentResponse instResponse = sendAndReceive(
								command, iTimeout);

                return instResponse.m_strResponse;
        } catch ( InstrumentStatusCodeException e ) {
                return e.getResponse();
        } catch ( InstrumentSendAndReceiveException e ) {
                SourceCode sc = new SourceCode();
                broadcastDriverError( 
				"An error occured attempting to send [" + 
				command + "] command.",
				sc.getModuleName(), 
				sc.getModuleLineNumber() );
                throw e;
        } catch ( InstrumentTimeoutException e ) {
                SourceCode sc = new SourceCode();
                broadcastDriverError( 
				"An error occured attempting to send [" + 
				command + "] command.",
				sc.getModuleName(), 
				sc.getModuleLineNumber() );
                throw e;
        }
    }
	/**
	 * timeout is passed unchanged as the sendAndReceive timeout argument. Any send,
	 * status or timeout exception is printed and yields false. True requires a response whose
	 * timeout and status checks both pass.
	 */
	public boolean executeCommand(String command, int timeout)
    {
        InstrumentResponse result = null;

        try
        {
            result = sendAndReceive(command, timeout);
        }
        catch (InstrumentSendAndReceiveException e)
        {
            e.printStackTrace();
        }
       
		catch (InstrumentStatusCodeException e)
        {
            e.printStackTrace();
        }
       

		catch (InstrumentTimeoutException e)
        {
            e.printStackTrace();
        }


        return (result != null && result.isTimeoutOk() && result.isStatusCodeOk());
    }

}
