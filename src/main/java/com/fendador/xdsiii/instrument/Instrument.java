package com.fendador.xdsiii.instrument;

import com.fendador.xdsiii.IDebugListener;
import com.fendador.xdsiii.IErrorListener;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IInstrumentConnection;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.InstrumentConnection;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Parity;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.StopBits;
import com.fendador.xdsiii.XdsIIIErrorManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is the base class for the instrument classes.
 * Instrument classes should inherit from this class.
 *
 */

public abstract class Instrument implements IInstrumentConnection {

	/**
	 * default Instrument object constructor
	 */
    public Instrument()
	{
		//default connection object
		m_instConnection = new InstrumentConnection( );
		// createDateCode() is an overridable method called from this constructor. It runs before
		// any field initializer or constructor body of the subclass, so an implementation cannot
		// rely on subclass state.
		m_dcFirmwareVersion = createDateCode();
		m_dcBootVersion = createDateCode();
	}
	/**
	 * Called only by the no-argument constructor. The constructor taking a connection leaves both
	 * date codes null until something else sets them.
	 */
	protected abstract IDateCode createDateCode();

	/**
	 * instrument object constructor
	 * @param instConnection
	 */
    public Instrument(IInstrumentConnection instConnection)
	{
		//set the connection object
		m_instConnection = instConnection;
	}
	
	/**
	 * This method connects the instrument to the Framework only.
	 * @param bInBoot
	 * @return
	 */
    public boolean connect(boolean bInBoot)
	{
        // bInBoot is not read here. The framework connect result becomes the isConnected() state,
        // which reconnectConnection also overwrites.
        m_bConnected = m_instConnection.connect();
		return m_bConnected;
	}
	
	/**
     * Disconnects from the Framework.
     * @return true is successful, false otherwise.
     */
	public boolean disconnect()
	{
        boolean bDisconnected = m_instConnection.disconnect();
        if (bDisconnected)
            m_bConnected = false;
		return bDisconnected;
	}

	/**
	 * 
	 * Initializes the instrument object.
	 * This method is called by the class to initialize any non-default values and load any instrument memory limits.
	 * This method is called in all the connect() methods.
	 * The overriding class must implement this method and do what is expected.
	 * @throws InstrumentSendAndReceiveException
	 * @throws InstrumentTimeoutException
     * @throws InstrumentDataFormattingException
	 */
	public abstract void init() throws InstrumentSendAndReceiveException,
	InstrumentTimeoutException, InstrumentDataFormattingException;
	
	/**
	 * Initializes the message terminator based on the current protocol
	 * @return
	 */
	protected boolean initMessageTerminator()
	{
        try
        {
            // Any InstrumentException while choosing the terminator returns false and leaves the
            // connection's terminator as it was. The base getMessageTerminator ignores the
            // protocol and returns STATUS_CODE.
            MessageTerminator msgTerminator = getMessageTerminator(m_CurrentProtocol);
            m_instConnection.setMsgTerminator(msgTerminator);
        }
        catch(InstrumentException ie)
        {
            return false;
        }
        return true;
	}

	/**
	 * Returns the connect state of the connection
	 * @return
	 */
    public boolean isConnected()
	{
		return m_bConnected;
	}
	
	/**
	 * Returns the version command
	 * @return
	 */
    public String getVersionCmd()
	{
		return m_strVersionCmd;
	}
	
	/**
	 * Sets the baudrate for the instrument.
	 * @param BaudRate
	 * @return
	 * @throws InstrumentConnectionException
	 * @throws InstrumentSendAndReceiveException
	 * @throws InstrumentDataFormattingException
	 * @throws InstrumentTimeoutException
	 */
	public abstract int setBaudRate( CmdOption BaudRate )
		throws InstrumentConnectionException, 
		InstrumentSendAndReceiveException,
		InstrumentDataFormattingException,
		InstrumentTimeoutException;

	
	/**
     * Connects to the given Serial port of an instrument.
     * @param strPort   Port of Instrument to connect in the form "COM<PN>"
     * @param iBaudRate
     * @param protocol
     * @return true is successful, false otherwise.
	 * @throws InstrumentSendAndReceiveException
	 * @throws InstrumentTimeoutException
     * @throws InstrumentDataFormattingException
	 */
    public boolean connectCOMInstrument(String strPort, int iBaudRate, Protocol protocol)
        throws InstrumentSendAndReceiveException,
        InstrumentTimeoutException,
        InstrumentDataFormattingException
    {
        // The order is: open the serial link, record the settings, attach to the framework, clear
        // errors, check the instrument, then init(). Each failure before init() destroys the link
        // and returns false.
        if (m_log.isDebugEnabled()) {
            m_log.debug("Entering port=["+strPort+"], baudrate=["+iBaudRate+"], protocol=["+protocol+"]");
        }
        //make sure the connection to the port is successful)
        if(!m_instConnection.createSerialConnection( strPort, iBaudRate, m_Parity, m_iBits, m_StopBits, false, protocol ))
        {
            // Nothing in this object has been changed yet when this path returns.
            m_log.warn("Exiting: createSerialConnection failed: port=["+strPort+"], baudrate=["+iBaudRate+"], protocol=["+protocol+"] parity=["+m_Parity+"], bits=["+m_iBits+"], stopbits=["+m_StopBits+"]");
            return false;
        }
        // The byte time and protocol must be stored before connect and clearInstrumentErrors,
        // because calcTimeout inside clearInstrumentErrors reads both. Current and original values
        // are set together, so a later restoreSerialConnection returns to exactly these settings.
        m_fSecondsToReceiveAByte = getTimeToReceiveAByte( iBaudRate );
        m_strPort = strPort;
        m_ConType = ConnectionType.SERIAL;
        m_iCurrentBaudRate = iBaudRate;
        m_iOriginalBaudRate = iBaudRate;
        m_OriginalProtocol = protocol;
        m_CurrentProtocol = protocol;
        
        boolean bIsInBoot = false;
        if(!connect( bIsInBoot ))
        {
            m_strPort = null;
            m_iCurrentBaudRate = 0;
            m_iOriginalBaudRate = 0;
            m_OriginalProtocol = null;
            m_CurrentProtocol = null;

            m_instConnection.destroyConnection();
            m_log.warn("Exiting: connect failed: port=["+strPort+"], baudrate=["+iBaudRate+"], protocol=["+protocol+"] parity=["+m_Parity+"], bits=["+m_iBits+"], stopbits=["+m_StopBits+"]");
            return false;
        }
        // make sure errors are clear
        if (!this.clearInstrumentErrors())
        {
            // if could not clear errors, disconnect and return
            this.disconnect();
            m_instConnection.destroyConnection();
            m_log.warn("Exiting: clearInstrumentErrors failed: port=["+strPort+"], baudrate=["+iBaudRate+"], protocol=["+protocol+"] parity=["+m_Parity+"], bits=["+m_iBits+"], stopbits=["+m_StopBits+"]");
            return false;
        }
        //make sure the expected instrument is connected
        if(!verifyInstrument())
        {
            // The recorded port, baud and protocol are cleared so the getters stop reporting a
            // connection that was torn down. m_ConType stays SERIAL.
            m_strPort = null;
            m_iCurrentBaudRate = 0;
            m_iOriginalBaudRate = 0;
            m_OriginalProtocol = null;
            m_CurrentProtocol = null;

            this.disconnect();
            m_instConnection.destroyConnection();
            m_log.warn("Exiting: verifyInstrument failed: port=["+strPort+"], baudrate=["+iBaudRate+"], protocol=["+protocol+"] parity=["+m_Parity+"], bits=["+m_iBits+"], stopbits=["+m_StopBits+"]");
            return false;
        }
        //initialize the instrument object
        init();

        if (m_log.isDebugEnabled()) {
            m_log.debug("Exiting successfully");
        }
        return true;
    }

	/**
	 * Connects to the given Serial port of an instrument.
	 * @param strPort  Port of Instrument to connect in the form "COM<PN>"
	 * @param iBaudRate
	 * @param protocol
	 * @param strPluginName  Plugin Model to be loaded on top Framework
	 * @param iReturnCode Returns back the error code for loading the plugin
	 * @return true is successful, false otherwise.
	 * @throws InstrumentSendAndReceiveException
	 * @throws InstrumentTimeoutException
     * @throws InstrumentDataFormattingException
	 */
    public boolean connectCOMInstrument(String strPort, int iBaudRate, Protocol protocol, String strPluginName, int[] iReturnCode)
        throws InstrumentSendAndReceiveException,
        InstrumentTimeoutException,
        InstrumentDataFormattingException
    {
        // This follows the same sequence as the three-argument overload, but the link is created
        // through createSerialConnectionEx, which also loads the plugin and fills iReturnCode[0].
        // iReturnCode must have at least one element.
        if (m_log.isDebugEnabled()) {
            m_log.debug("Entering port=["+strPort+"], baudrate=["+iBaudRate+"], pluginName=["+strPluginName+"], protocol=["+protocol+"]");
        }

        //make sure the connection to the port is successful)
        if(!m_instConnection.createSerialConnectionEx( strPort, iBaudRate, m_Parity, m_iBits, m_StopBits, false, protocol, strPluginName, iReturnCode))
        {
            m_log.warn("Exiting: createSerialConnectionEx failed: port=["+strPort+"], baudrate=["+iBaudRate+"], pluginName=["+strPluginName+"], protocol=["+protocol+"], parity=["+m_Parity+"], bits=["+m_iBits+"], stopbits=["+m_StopBits+"]");
            return false;
        }
        m_fSecondsToReceiveAByte = getTimeToReceiveAByte( iBaudRate );
        m_strPort = strPort;
        m_ConType = ConnectionType.SERIAL;
        m_iCurrentBaudRate = iBaudRate;
        m_iOriginalBaudRate = iBaudRate;
        m_OriginalProtocol = protocol;
        m_CurrentProtocol = protocol;
        // getPluginName() reports the name only when iReturnCode[0] came back as -1; any other
        // code leaves it empty. It is set before connect, so it stays even if a later step fails.
        m_strPluginName = "";
        if (iReturnCode[0] == InstrumentConnection.PLUGIN_NOT_LOADED ) {
            // set the name ONLY if faile to load
            m_strPluginName = strPluginName;
        }

        // Connect()
        boolean bIsInBoot = false;
        if(!connect( bIsInBoot ))
        {
            m_strPort = null;
            m_iCurrentBaudRate = 0;
            m_iOriginalBaudRate = 0;
            m_OriginalProtocol = null;
            m_CurrentProtocol = null;

            m_instConnection.destroyConnection();
            m_log.warn("Exiting: connect failed: port=["+strPort+"], baudrate=["+iBaudRate+"], pluginName=["+strPluginName+"], protocol=["+protocol+"], parity=["+m_Parity+"], bits=["+m_iBits+"], stopbits=["+m_StopBits+"]");
            return false;
        }
        // make sure errors are clear
        if (!this.clearInstrumentErrors())
        {
            // if could not clear erros, disconnect and return
            this.disconnect();
            m_instConnection.destroyConnection();
            m_log.warn("Exiting: clearInstrumentErrors failed: port=["+strPort+"], baudrate=["+iBaudRate+"], pluginName=["+strPluginName+"], protocol=["+protocol+"], parity=["+m_Parity+"], bits=["+m_iBits+"], stopbits=["+m_StopBits+"]");
            return false;
        }
        //make sure the expected instrument is connected
        if(!verifyInstrument())
        {
            m_strPort = null;
            m_iCurrentBaudRate = 0;
            m_iOriginalBaudRate = 0;
            m_OriginalProtocol = null;
            m_CurrentProtocol = null;

            this.disconnect();
            m_instConnection.destroyConnection();
            m_log.warn("Exiting: verifyInstrument failed: port=["+strPort+"], baudrate=["+iBaudRate+"], pluginName=["+strPluginName+"], protocol=["+protocol+"], parity=["+m_Parity+"], bits=["+m_iBits+"], stopbits=["+m_StopBits+"]");
            return false;
        }
        //initialize the instrument object
        init();
        if (m_log.isDebugEnabled()) {
            m_log.debug("Exiting successfully");
        }
        return true;
    }

	/**
	 * This method will be called by connect. 
	 * This method clears all the instrument errors and reset them. 
	 * If errors cant be cleared, the connect will fail.
	 * @return
	 */
	protected boolean clearInstrumentErrors()
	{
        // Only the status code matters here; the reply lands in this 16 KB buffer and is not read.
        byte[] bytRcvBuffer = new byte[16384];

        int[] iNumBytesReceived = new int[1];
        iNumBytesReceived[0] = 0;
        int[] iStatusCode = new int[1];
        iStatusCode[0] = 0;

        int iNewNumBytes = 0;

        // The timeout budget is for 15 characters at the current protocol and byte time: 515 ms at
        // 9600 baud or over USB, 3800 ms under ICP. A transport failure or any non-zero status
        // returns false, and the connect methods treat that as a failed connect.
        if (! m_instConnection.sendAndReceive(m_strClearErrorsCmd, (byte) 0xAA, IcpMessageType.COMMAND, bytRcvBuffer,
                                                calcTimeout(15), iNumBytesReceived, iStatusCode)) 
            return false;
        

        // check the status code of the response
        if (iStatusCode[0] != 0)
            return false;
        
        return true;
    }

    
    
	/**
	 * Connects to the given Serial port of an instrument when in boot block.
	 * @param strPort  Port of Instrument to connect in the form "COM<PN>"
	 * @param iBaudRate
	 * @param bootProtocol
	 * @return true is successful, false otherwise.
	 * @throws InstrumentSendAndReceiveException
	 * @throws InstrumentTimeoutException
     * @throws InstrumentDataFormattingException
	 */
    public boolean connectCOMInstrumentInBoot(String strPort, int iBaudRate, Protocol bootProtocol)
        throws InstrumentSendAndReceiveException,
        InstrumentTimeoutException,
        InstrumentDataFormattingException
    {
        // The current baud, protocol, port and byte time are set before the link is opened,
        // because the boot check and init() time their commands from them. The original, last
        // known good values are left alone until boot mode is confirmed, so every failure path
        // falls back to them.
        if (m_log.isDebugEnabled()) {
            m_log.debug("Entering port=["+strPort+"], baudrate=["+iBaudRate+"], protocol=["+bootProtocol+"]");
        }
        //set to boot connection parameters
        m_CurrentProtocol = bootProtocol;
        m_iCurrentBaudRate = iBaudRate;

        //set port & connection type
        m_strPort = strPort;
        m_ConType = ConnectionType.SERIAL;

        //set the time to receive a byte to that of current baudrate
        //this will be used to calculate the timeout of send and receive
        m_fSecondsToReceiveAByte = getTimeToReceiveAByte( m_iCurrentBaudRate );

        //make sure the connection to the port is successful)
        if(!m_instConnection.createSerialConnection( strPort, iBaudRate, m_Parity, m_iBits, m_StopBits, false, bootProtocol ))
        {
            //need to reset boot settings
            m_iCurrentBaudRate = m_iOriginalBaudRate;
            m_CurrentProtocol = m_OriginalProtocol;
    
            m_strPort = null;
            m_log.warn("Exiting: createSerialConnection failed: port=["+strPort+"], baudrate=["+iBaudRate+"], protocol=["+bootProtocol+"] parity=["+m_Parity+"], bits=["+m_iBits+"], stopbits=["+m_StopBits+"]");
            return false;
        }
        
        // connect(true) is followed by the boot check. verifyIfInstrumentInBoot dispatches on
        // m_ConType, which is why SERIAL was stored above.
        if(connect( true ))
        {
            if(verifyIfInstrumentInBoot( ))
            {
                // Only once boot mode is confirmed do the boot settings become the last known good
                // values. From then on restoreSerialConnection reconnects at the boot speed and
                // protocol.
                m_OriginalProtocol = m_CurrentProtocol;
                m_iOriginalBaudRate = m_iCurrentBaudRate;
                //initialize the instrument object
                init();
                if (m_log.isDebugEnabled()) {
                    m_log.debug("Exiting successfully");
                }
                return true;
            }
            else
                disconnect();
        }
        //need to reset boot settings
        m_instConnection.destroyConnection();

        m_strPort = null;
        m_iCurrentBaudRate = m_iOriginalBaudRate;
        m_CurrentProtocol = m_OriginalProtocol;
        m_log.warn("Exiting: failed: port=["+strPort+"], baudrate=["+iBaudRate+"], protocol=["+bootProtocol+"] parity=["+m_Parity+"], bits=["+m_iBits+"], stopbits=["+m_StopBits+"]");
        return false;
    }

    /**
	 * Connects to the given Serial port of an instrument when in boot block.
	 * @param strPort  Port of Instrument to connect in the form "COM<PN>"
	 * @return true is successful, false otherwise.
	 * @throws InstrumentSendAndReceiveException
	 * @throws InstrumentTimeoutException
     * @throws InstrumentDataFormattingException
	 */
    public boolean connectCOMInstrumentInBoot(String strPort)
        throws InstrumentSendAndReceiveException,
        InstrumentTimeoutException,
        InstrumentDataFormattingException
    {
        // Uses the subclass's starting boot baud and protocol.
        return connectCOMInstrumentInBoot( strPort, getStartingBootBaud(), getStartingBootProtocol( ));
    }


	/**
	 * Connects to the given Serial port of an instrument.
	 * @param strPort  Port of Instrument to connect in the form "COM<PN>"
	 * @param iBaudRate
	 * @param bootProtocol
	 * @param strPluginName  Plugin Model to be loaded on top Framework
	 * @param iReturnCode Returns back the error code for loading the plugin
	 * @return true is successful, false otherwise.
	 * @throws InstrumentSendAndReceiveException
	 * @throws InstrumentTimeoutException
     * @throws InstrumentDataFormattingException
	 */
    public boolean connectCOMInstrumentInBoot(String strPort, int iBaudRate, Protocol bootProtocol, String strPluginName, int[] iReturnCode)
        throws InstrumentSendAndReceiveException,
        InstrumentTimeoutException,
        InstrumentDataFormattingException
    {
        // Same flow as the three-argument boot overload, with the plugin loaded by
        // createSerialConnectionEx.
        if (m_log.isDebugEnabled()) {
            m_log.debug("Entering port=["+strPort+"], baudrate=["+iBaudRate+"], protocol=["+bootProtocol+"], pluginname=["+strPluginName+"]");
        }
        //set to boot connection parameters
        m_CurrentProtocol = bootProtocol;
        m_iCurrentBaudRate = iBaudRate;

        //set port & connection type
        m_strPort = strPort;
        m_ConType = ConnectionType.SERIAL;

        //set the time to receive a byte to that of current baudrate
        //this will be used to calculate the timeout of send and receive
        m_fSecondsToReceiveAByte = getTimeToReceiveAByte( m_iCurrentBaudRate );

        //make sure the connection to the port is successful)
        if(!m_instConnection.createSerialConnectionEx( strPort, iBaudRate, m_Parity, m_iBits, m_StopBits, 
                                                                    false, bootProtocol, strPluginName, iReturnCode ))
        {
            //need to reset boot settings
            m_iCurrentBaudRate = m_iOriginalBaudRate;
            m_CurrentProtocol = m_OriginalProtocol;

            m_strPort = null;
            m_log.warn("Exiting: createSerialConnectionEx failed: port=["+strPort+"], baudrate=["+iBaudRate+"], protocol=["+bootProtocol+"], pluginname=["+strPluginName+"], parity=["+m_Parity+"], bits=["+m_iBits+"], stopbits=["+m_StopBits+"]");
            return false;
        }
        if (connect( true ))
        {
            if (verifyIfInstrumentInBoot()) {
                m_OriginalProtocol = m_CurrentProtocol;
                m_iOriginalBaudRate = m_iCurrentBaudRate;
                //initialize the instrument object
                init();
                if (m_log.isDebugEnabled()) {
                    m_log.debug("Exiting successfully");
                }
                return true;
            }
            else
                disconnect();
        }
        //need to reset boot settings
        m_instConnection.destroyConnection();

        m_strPort = null;
        m_iCurrentBaudRate = m_iOriginalBaudRate;
        m_CurrentProtocol = m_OriginalProtocol;
            
        m_strPluginName = "";
        if(iReturnCode[0] == InstrumentConnection.PLUGIN_NOT_LOADED )
        {
            // set the name ONLY if faile to load
            m_strPluginName = strPluginName;
        }
        m_log.warn("Exiting: failed: port=["+strPort+"], baudrate=["+iBaudRate+"], protocol=["+bootProtocol+"], pluginname=["+strPluginName+"], parity=["+m_Parity+"], bits=["+m_iBits+"], stopbits=["+m_StopBits+"]");
        return false;
    }

    /**
	 * Connects to the given Serial port of an instrument.
	 * @param strPort  Port of Instrument to connect in the form "COM<PN>"
	 * @param strPluginName  Plugin Model to be loaded on top Framework
	 * @param iReturnCode Returns erro code for loading the plugin
	 * @return true is successful, false otherwise.
	 * @throws InstrumentSendAndReceiveException
	 * @throws InstrumentTimeoutException
     * @throws InstrumentDataFormattingException
	 */
    public boolean connectCOMInstrumentInBoot(String strPort, String strPluginName, int[] iReturnCode)
        throws InstrumentSendAndReceiveException,
        InstrumentTimeoutException,
        InstrumentDataFormattingException
    {
        return connectCOMInstrumentInBoot( strPort, getStartingBootBaud( ), getStartingBootProtocol( ), 
                                                            strPluginName, iReturnCode);
    }

	/**
	 * Attempts to rediscover a dropped serial connection using the supported protocols and baudrates
	 * @return true if a connection was found
	 */
    public boolean doAutoSerialReconnection()
    {
        // Tries every baud rate against every protocol, with baud in the outer loop, and stops at
        // the first combination that reconnects. With bVerifyBoot false, the normal-mode wake-up,
        // terminator, clear-errors and instrument check decide success, and init() runs on
        // success. The port is m_strPort from the last serial connect.
        boolean bFound = false;
        Object[] BaudArray = getSupportedAllBaudRates( );
        Object[] protocolArray = getSupportedProtocols( );

        int iBaud = 0;
        int iProtocol = 0;
        int iBaudRate = 0;
        Protocol protocol = null;
        
        for (iBaud=0; iBaud < BaudArray.length; iBaud++)
        {
            // Each baud entry's toString() must be a plain decimal number. A NumberFormatException
            // here is outside the try and leaves the method. A null array from
            // getSupportedAllBaudRates() throws NullPointerException.
            iBaudRate = Integer.parseInt(((CmdOption) BaudArray[iBaud]).toString());
            
            for (iProtocol=0; iProtocol < protocolArray.length; iProtocol++)
            {
                // Each protocol entry must be a CmdOption whose getObject() is a Protocol;
                // otherwise a ClassCastException leaves the method.
                protocol = (Protocol) ((CmdOption) protocolArray[iProtocol]).getObject();
                
                // An InstrumentException on one combination only moves on to the next one and is
                // not logged.
                try
                {
                    System.out.println("Reconnecting - baud: " + BaudArray[iBaud] + ", Protocol " + protocolArray[iProtocol]);
                    bFound = this.reconnectSerialConnection( iBaudRate, protocol, false, true ); 
                    if (bFound)
                    {
                        // found connection, break out of loop
                        break;
                    }
                }
                catch (InstrumentException e)
                {
                }
            }

            // The inner break leaves only the protocol loop; this second check ends the baud loop.
            if (bFound)
            {
                // found connection, break out of loop
                break;
            }
            
        }
        return bFound;
    }

	/**
	 * Connects to the given USB port of an instrument.
	 * @param iDeviceID  device id of the instrument to connect to
	 * @param strSN  serial number of the instrument to connect to
	 * @param protocol
	 * @return true is successful, false otherwise.
	 * @throws InstrumentSendAndReceiveException
	 * @throws InstrumentTimeoutException
	 */
	public boolean connectUSBInstrument( int iDeviceID, String strSN, Protocol protocol )
        throws InstrumentSendAndReceiveException,
        InstrumentTimeoutException
	{
        // Unlike the serial variant, clearing errors, the instrument check and init() run inside a
        // try. An InstrumentException from any of them disconnects, destroys the connection and
        // returns false.
        if (m_log.isDebugEnabled()) {
            m_log.debug("Entering deviceid=["+iDeviceID+"], serialno=["+strSN+"], protocol=["+protocol+"]");
        }
        //make sure the connection to the port is successful)
        if(!m_instConnection.createUSBConnection( iDeviceID, strSN, protocol ))
        {
            m_log.warn("Exiting: createUSBConnectionEx failed: deviceid=["+iDeviceID+"], serialno=["+strSN+"], protocol=["+protocol+"]");
            return false;
        }
        // USB uses a fixed 1 ms per byte with no baud involved, so calcTimeout(15) gives 515 ms
        // for non-ICP protocols.
        m_fSecondsToReceiveAByte = .001f;
        m_ConType = ConnectionType.USB;
        m_iCurrentDeviceID = iDeviceID;
        m_strCurrentSN = strSN;
        m_OriginalProtocol = protocol;
        m_CurrentProtocol = protocol;
        
        boolean bIsInBoot = false;
        if(!connect( bIsInBoot ))
        {
            m_iCurrentDeviceID = 0;
            m_strCurrentSN = null;
            m_OriginalProtocol = null;
            m_CurrentProtocol = null;

            m_instConnection.destroyConnection();
            m_log.warn( "Exiting: connect failed: deviceid=["+iDeviceID+"], serialno=["+strSN+"], protocol=["+protocol+"]");
            return false;
        }
        try
        {
            //make sure the instrument connected is verified by verifyinstrument method
            if( !clearInstrumentErrors())
            {
                // the catch below disconnects and destroys the connection
                m_log.warn( "Exiting: clearInstrumentErrors failed: deviceid=["+iDeviceID+"], serialno=["+strSN+"], protocol=["+protocol+"]");
                // Thrown only to reach the shared cleanup in the catch below; it carries no
                // message.
                throw new InstrumentSendAndReceiveException( );
            }
            //make sure the expected instrument is connected
            if(!verifyInstrument())
            {
                m_iCurrentDeviceID = 0;
                m_strCurrentSN = null;
                m_OriginalProtocol = null;
                m_CurrentProtocol = null;

                this.disconnect();
                m_instConnection.destroyConnection();
                m_log.warn( "Exiting: verifyInstrument failed: deviceid=["+iDeviceID+"], serialno=["+strSN+"], protocol=["+protocol+"]");
                return false;
            }
            //initialize the instrument object
            init();
            if (m_log.isDebugEnabled()) {
                m_log.debug("Exiting successfully");
            }
            return true;
        }
        catch(InstrumentException ie)
        {
            this.disconnect();
            m_instConnection.destroyConnection();
            m_log.warn( "Exiting: error occured during connection", ie);
            return false;
        }
	}

	/**
	 * Connects to the given USB port of an instrument.
     * @param iDeviceID device id of the instrument to connect to
	 * @param strSN		  serial number of the instrument to connect to
	 * @param protocol
	 * @param strPluginName  Plugin Model to be loaded on top Framework
	 * @param iReturnCode Returns error code for loading the plugin
	 * @return true is successful, false otherwise.
	 * @throws InstrumentSendAndReceiveException
	 * @throws InstrumentTimeoutException
	 */
    public boolean connectUSBInstrument(int iDeviceID, String strSN, Protocol protocol, String strPluginName, int[] iReturnCode)
        throws InstrumentSendAndReceiveException,
        InstrumentTimeoutException
    {
        // Same flow as the three-argument USB overload, with the plugin loaded by
        // createUSBConnectionEx. iReturnCode must have at least one element.
        if (m_log.isDebugEnabled()) {
            m_log.debug("Entering deviceid=["+iDeviceID+"], serialno=["+strSN+"], protocol=["+protocol+"], pluginname=["+strPluginName+"]");
        }

        //make sure the connection to the port is successful)
        if(!m_instConnection.createUSBConnectionEx( iDeviceID, strSN, protocol, strPluginName, iReturnCode))
        {
            m_log.warn( "Exiting: createUSBConnectionEx failed: deviceid=["+iDeviceID+"], serialno=["+strSN+"], protocol=["+protocol+"], pluginname=["+strPluginName+"]");
            return false;
        }
        m_fSecondsToReceiveAByte = .001f;
        m_ConType = ConnectionType.USB;
        m_iCurrentDeviceID = iDeviceID;
        m_strCurrentSN = strSN;
        m_OriginalProtocol = protocol;
        m_CurrentProtocol = protocol;

        // The name is kept only when iReturnCode[0] is -1. It is set before connect, so it stays
        // even if a later step fails.
        m_strPluginName = "";
        if(iReturnCode[0] == InstrumentConnection.PLUGIN_NOT_LOADED )
        {
            // set the name ONLY if faile to load
            m_strPluginName = strPluginName;
        }

        boolean bIsInBoot = false;
        if(!connect( bIsInBoot ))
        {
            m_iCurrentDeviceID = 0;
            m_strCurrentSN = null;
            m_OriginalProtocol = null;
            m_CurrentProtocol = null;

            m_instConnection.destroyConnection();
            m_log.warn( "Exiting: connect failed: deviceid=["+iDeviceID+"], serialno=["+strSN+"], protocol=["+protocol+"], pluginname=["+strPluginName+"]");
            return false;
        }
        try
        {
            //make sure the instrument connected is verified by verifyinstrument method
            if( !clearInstrumentErrors())
            {
                // the catch below disconnects and destroys the connection
                m_log.warn( "Exiting: clearInstrumentErrors failed: deviceid=["+iDeviceID+"], serialno=["+strSN+"], protocol=["+protocol+"], pluginname=["+strPluginName+"]");
                throw new InstrumentSendAndReceiveException( );
            }
            //make sure the expected instrument is connected
            if(!verifyInstrument())
            {
                m_iCurrentDeviceID = 0;
                m_strCurrentSN = null;
                m_OriginalProtocol = null;
                m_CurrentProtocol = null;

                this.disconnect();
                m_instConnection.destroyConnection();
                m_log.warn( "Exiting: verifyInstrument failed: deviceid=["+iDeviceID+"], serialno=["+strSN+"], protocol=["+protocol+"], pluginname=["+strPluginName+"]");
                return false;
            }
            //initialize the instrument object
            init();
            if (m_log.isDebugEnabled()) {
                m_log.debug("Exiting successfully");
            }
            return true;
        }
        catch(InstrumentException ie)
        {
            m_log.warn( "Exiting: error occurred during connection", ie);
            this.disconnect();
            m_instConnection.destroyConnection();
            return false;
        }
    }

	/**
	 * Connects to the given USB port of an instrument using boot settings.
     * @param iDeviceID device id of the instrument to connect to
	 * @param strSN		serial number of the instrument to connect to
	 * @return true is successful, false otherwise.
	 * @throws InstrumentSendAndReceiveException
	 * @throws InstrumentTimeoutException
     * @throws InstrumentDataFormattingException
	 */
    public boolean connectUSBInstrumentInBoot(int iDeviceID, String strSN)
        throws InstrumentSendAndReceiveException,
        InstrumentTimeoutException,
        InstrumentDataFormattingException
    {
        // m_ConType is set to USB before the link is made, so verifyIfInstrumentInBoot picks the
        // USB check. It is left as USB even when this method fails.
        if (m_log.isDebugEnabled()) {
            m_log.debug("Entering: deviceid=["+iDeviceID+"], serialno=["+strSN+"]");
        }

        Protocol bootProtocol = getStartingBootProtocol( );

        m_ConType = ConnectionType.USB;
        //make sure the connection to the port is successful)
        if(!m_instConnection.createUSBConnection( iDeviceID, strSN, bootProtocol ))
        {
            m_log.warn( "Exiting: createUSBConnection failed deviceid=["+iDeviceID+"], serialno=["+strSN+"], protocol=["+bootProtocol+"]");
            return false;
        }
        // The protocol is recorded only after the link exists. On later failures it reverts to the
        // original protocol.
        m_CurrentProtocol = bootProtocol;
        
        if(!connect( true ))
        {
            m_CurrentProtocol = m_OriginalProtocol;

            m_instConnection.destroyConnection();
            m_log.warn( "Exiting: connect failed deviceid=["+iDeviceID+"], serialno=["+strSN+"], protocol=["+bootProtocol+"]");
            return false;
        }

        //make sure the instrument is in boot mode
        if(!verifyIfInstrumentInBoot( ))
        {
            m_CurrentProtocol = m_OriginalProtocol;

            //disconnect instrument
            this.disconnect();
            m_instConnection.destroyConnection();
            m_log.warn( "Exiting: verifyIfInstrumentInBoot failed deviceid=["+iDeviceID+"], serialno=["+strSN+"], protocol=["+bootProtocol+"]");
            return false;
        }
        // Device id, serial number and original protocol are committed only after boot mode is
        // confirmed, so a failed attempt keeps the previous reconnect target.
        m_iCurrentDeviceID = iDeviceID;
        m_strCurrentSN = strSN;
        m_OriginalProtocol = bootProtocol;
        //initialize the instrument object
        init();
        if (m_log.isDebugEnabled()) {
            m_log.debug("Exiting successfully");
        }
        return true;
    }

	/**
	 * Connects to the given USB port of an instrument using boot settings.
	 * @param iDeviceID  device id of the instrument to connect to
	 * @param strSN		serial number of the instrument to connect to
	 * @param strPluginName  Plugin Model to be loaded on top Framework
	 * @param iReturnCode Returns the error code for loading the plugin
	 * @return true is successful, false otherwise.
	 * @throws InstrumentSendAndReceiveException
	 * @throws InstrumentTimeoutException
     * @throws InstrumentDataFormattingException
	 */
    public boolean connectUSBInstrumentInBoot(int iDeviceID, String strSN, String strPluginName, int[] iReturnCode)
        throws InstrumentSendAndReceiveException,
        InstrumentTimeoutException,
        InstrumentDataFormattingException
    {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Entering: deviceid=["+iDeviceID+"], serialno=["+strSN+"], pluginname=["+strPluginName+"]");
        }

        // Same flow as the two-argument USB boot overload, through createUSBConnectionEx.
        Protocol bootProtocol = getStartingBootProtocol( );

        m_ConType = ConnectionType.USB;
        //make sure the connection to the port is successful)
        if(!m_instConnection.createUSBConnectionEx( iDeviceID, strSN, bootProtocol, strPluginName, iReturnCode ))
        {
            m_log.warn( "Exiting: createUSBConnectionEx failed: deviceid=["+iDeviceID+"], serialno=["+strSN+"], pluginname=["+strPluginName+"]");
            return false;
        }
        m_CurrentProtocol = bootProtocol;

        if(!connect( true ))
        {
            m_CurrentProtocol = m_OriginalProtocol;

            m_instConnection.destroyConnection();
            m_log.warn( "Exiting: connect failed: deviceid=["+iDeviceID+"], serialno=["+strSN+"], pluginname=["+strPluginName+"]");
            return false;
        }

        //make sure the instrument is in boot mode
        if(!verifyIfInstrumentInBoot( ))
        {
            m_CurrentProtocol = m_OriginalProtocol;

            //disconnect instrument
            this.disconnect();
            m_instConnection.destroyConnection();
            m_log.warn( "Exiting: verifyIfInstrumentInBoot failed: deviceid=["+iDeviceID+"], serialno=["+strSN+"], pluginname=["+strPluginName+"]");
            return false;
        }
        m_iCurrentDeviceID = iDeviceID;
        m_strCurrentSN = strSN;
        m_OriginalProtocol = bootProtocol;

        // The plugin-name rule is applied here after boot mode is confirmed, so a failed boot
        // connect leaves the previous name.
        m_strPluginName = "";
        if(iReturnCode[0] == InstrumentConnection.PLUGIN_NOT_LOADED )
        {
            // set the name ONLY if faile to load
            m_strPluginName = strPluginName;
        }

        //initialize the instrument object
        init();
        if (m_log.isDebugEnabled()) {
            m_log.debug("Exiting successfully");
        }
        return true;
    }


    /**
	 * Connects to the given TCP port of an instrument.
	 * @param strIPAddress IP Address to connect to
	 * @param iTCPPort port to connect to
	 * @param protocol
	 * @return 
	 * @throws InstrumentSendAndReceiveException
	 * @throws InstrumentTimeoutException
     * @throws InstrumentDataFormattingException
	 */
	public boolean connectTCPInstrument( String strIPAddress, int iTCPPort, Protocol protocol )
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException,
        InstrumentDataFormattingException
	{
        // Loads with an empty plugin name and requires iReturnCode[0] == 1 after creation; any
        // other value destroys the connection. On TCP no clear-errors or instrument check is made
        // before init().
        if (m_log.isDebugEnabled()) {
            m_log.debug("Entering: addr=["+strIPAddress+"], port=["+iTCPPort+"], protocol=["+protocol+"]");
        }

        //make sure the connection to the port is successful
        m_strPluginName = "";
        int[] iReturnCode = new int[1];
        iReturnCode[0] = 0;
        if(!m_instConnection.createEthernetConnectionEx( strIPAddress, iTCPPort, protocol, m_strPluginName, iReturnCode ))
        {
            m_log.warn( "Exiting: createEthernetConnectionEx failed: addr=["+strIPAddress+"], port=["+iTCPPort+"], protocol=["+protocol+"]");
            return false;
        }
        // if return on connection was not plugin load success, exit
        if (iReturnCode[0] != InstrumentConnection.PLUGIN_LOADED) {
            // These fields were not yet set in this call; clearing them drops values left from an
            // earlier connection.
            m_strIPAddress = null;
            m_iTCPPort = 0;
            m_OriginalProtocol = null;
            m_CurrentProtocol = null;
            
            m_instConnection.destroyConnection();
            m_log.warn( "Exiting: createEthernetConnectionEx returned invalid return code: addr=["+strIPAddress+"], port=["+iTCPPort+"], protocol=["+protocol+"]");
            return false;            
        }
        // Fixed 1 ms per byte, as for USB.
        m_fSecondsToReceiveAByte = .001f;
        m_strIPAddress = strIPAddress;
        m_iTCPPort = iTCPPort;
        m_OriginalProtocol = protocol;
        m_CurrentProtocol = protocol;
        m_ConType = ConnectionType.TCP;

        // TCP is never treated as boot, and verifyIfInstrumentInBoot returns false for it.
        if(!connect( false ))
        {
            m_strIPAddress = null;
            m_iTCPPort = 0;
            m_OriginalProtocol = null;
            m_CurrentProtocol = null;

            m_instConnection.destroyConnection();
            m_log.warn( "Exiting: connect failed: addr=["+strIPAddress+"], port=["+iTCPPort+"], protocol=["+protocol+"]");
            return false;
        }
        //initialize the instrument object
        init();
        if (m_log.isDebugEnabled()) {
            m_log.debug("Exiting successfully");
        }
        return true;
	}

    /**
     * Connects over TCP with a caller-supplied plugin. Unlike the three-argument overload, success
     * of createEthernetConnectionEx is enough; iReturnCode[0] only decides whether the plugin name
     * is kept (on -1). If creation fails, m_ConType keeps its previous value.
     */
    public boolean connectTCPInstrument(String strIPAddress, int iTCPPort, Protocol protocol, String strPluginName, int[] iReturnCode)
        throws InstrumentSendAndReceiveException,
               InstrumentTimeoutException,
               InstrumentDataFormattingException
    {
        if (m_log.isDebugEnabled()) {
            m_log.debug("Entering: addr=["+strIPAddress+"], port=["+iTCPPort+"], protocol=["+protocol+"], pluginname=["+strPluginName+"]");
        }

        //make sure the connection to the port is successful)
        if(!m_instConnection.createEthernetConnectionEx( strIPAddress, iTCPPort, protocol, strPluginName, iReturnCode ))
        {
            m_log.warn( "Exiting: createEthernetConnectionEx failed: addr=["+strIPAddress+"], port=["+iTCPPort+"], protocol=["+protocol+"], pluginname=["+strPluginName+"]");
            return false;
        }
        m_fSecondsToReceiveAByte = .001f;
        m_strIPAddress = strIPAddress;
        m_iTCPPort = iTCPPort;
        m_OriginalProtocol = protocol;
        m_CurrentProtocol = protocol;

        m_strPluginName = "";
        if(iReturnCode[0] == InstrumentConnection.PLUGIN_NOT_LOADED )
        {
            // set the name ONLY if faile to load
            m_strPluginName = strPluginName;
        }

        boolean bIsInBoot = false;
        m_ConType = ConnectionType.TCP;
        if(!connect( bIsInBoot ))
        {
            m_strIPAddress = null;
            m_iTCPPort = 0;
            m_OriginalProtocol = null;
            m_CurrentProtocol = null;

            m_instConnection.destroyConnection();
            m_log.warn( "Exiting: connect failed: addr=["+strIPAddress+"], port=["+iTCPPort+"], protocol=["+protocol+"], pluginname=["+strPluginName+"]");
            return false;
        }
        //initialize the instrument object
        init();
        if (m_log.isDebugEnabled()) {
            m_log.debug("Exiting successfully");
        }
        return true;
    }

	/**
	 * This methods returns a flag which indicates the current architecture 
	 * mode is BOOT BLOCK or NORMA
	 * @return
	 */
    public boolean isInBootBlock()
	{
		return m_bInBoot;
	}

	/**
	 * This methods sets the current architecture 
	 * mode to BOOT BLOCK or NORMA
	 * @param bInBoot true if intrument is in boot block
	 */
    public void setInBootBlock(boolean bInBoot)
	{
		m_bInBoot = bInBoot;
	}

	/**
	 * This method is called by the boot block framework to determine 
	 * if the drivers exposed by the object has boot support. Currently 
	 * it is set to "true" meaning an object can be upgradable on-boot level.
	 * The overriding object can set this to desired value.
	 * @return
	 */
	public boolean isBootBlockLoadingSupported( )
	{
		return true;
	}
	
		/**
	 * This is main verification method which decides if the object connected is the expected object.
	 * The drivers requires an implementation of this interface.
	 * Implementation should use intrument responses to identify
	 * the object uniquely. 
	 * @return returns true if verification is successful. false otherwise.
	 */
	public abstract boolean verifyInstrument( );
	
	/**
	 * This is main verification method which decides if the object connected is in boot block mode
	 * The drivers requires an implementation of this interface.
	 * Implementation should use intrument responses to identify
	 * the object uniquely. 
	 * @return returns true if verification is successful. false otherwise.
	 */
    protected abstract boolean verifyIfComInstrumentInBoot( );
    protected abstract boolean verifyIfUSBInstrumentInBoot();

	/**
	 * Determines if the given protocol is the starting boot block protocol.
	 * The overriding object should override this method if it has other boot block protocols.
	 * @param protocol
	 * @return
	 */
	protected boolean isBootConnectionParameters( Protocol protocol )
	{
        // Identity comparison against the subclass's starting boot protocol; the baud rate plays
        // no part in this overload.
        if( protocol != getStartingBootProtocol( ))
			return false;
			
		return true;
	}

	/**
	 * Determines if the given baudrate and protocol are the starting boot block
	 * baudrate and protocol.
	 * The overriding object should override this method if it has other boot block protocols.
	 * @param iBaudRate
	 * @param protocol
	 * @return
	 */
	protected boolean isBootConnectionParameters( int iBaudRate, Protocol protocol )
	{
        // True only when both the baud rate and the protocol equal the starting boot values.
        if( iBaudRate != getStartingBootBaud() ||
            protocol != getStartingBootProtocol( ))
			return false;
			
		return true;
	}

	/**
	 * Also supplies the baud rate for the one-argument connectCOMInstrumentInBoot and the
	 * plugin-only boot overload.
	 */
	protected abstract int getStartingBootBaud();

	protected abstract Protocol getStartingBootProtocol( );


    /**
	 * This is a boot block verification method that determines if the object connected is in boot block mode
	 * or in normal mode.
	 * This is different than the isInBootBlock() method since it also verifies
     * if instrument is in boot.
	 * @return true if intrument is in boot block. False if intrument is in default FW code
	 */
    public boolean verifyIfInstrumentInBoot()
	{
		//verification depends on the connection type; TCP is never in boot
        if(m_ConType == ConnectionType.SERIAL)
            return verifyIfComInstrumentInBoot();
        else if(m_ConType == ConnectionType.USB)
            return verifyIfUSBInstrumentInBoot();
        else
            return false;
	}

	/**
	 * Restores the serial connection
	 * @return
	 */
	public boolean restoreSerialConnection( ) 
		throws InstrumentSendAndReceiveException,
            InstrumentTimeoutException,
            InstrumentDataFormattingException
	{
        // Returns to the last known good baud and protocol, which come from a successful normal
        // connect or a confirmed boot connect. It then reconnects with the boot check and init().
        m_iCurrentBaudRate = m_iOriginalBaudRate;
		m_CurrentProtocol = m_OriginalProtocol;
        boolean bVerifyBoot = true;
        boolean bInit = true;
        return this.reconnectSerialConnection( m_iCurrentBaudRate, 
                                                                m_CurrentProtocol,
                                                                bVerifyBoot, bInit);
	}

    /**
	 * Restores the serial connection, without verifying if in boot.  For example, when we load the plugin,
     * we are certain that this is true.
	 * @return
	 */
	public boolean restoreSerialConnectionNotInBoot( ) 
		throws InstrumentSendAndReceiveException,
            InstrumentTimeoutException,
            InstrumentDataFormattingException
	{
        // Same as restoreSerialConnection, but m_bInBoot is forced false, so the normal-mode
        // wake-up, terminator, clear-errors and instrument check always run.
        m_iCurrentBaudRate = m_iOriginalBaudRate;
		m_CurrentProtocol = m_OriginalProtocol;
        boolean bVerifyBoot = false;
        boolean bInit = true;
        return this.reconnectSerialConnection( m_iCurrentBaudRate, 
                                                                m_CurrentProtocol,
                                                                bVerifyBoot, bInit);
	}

	public boolean reconnectConnection()
		throws InstrumentSendAndReceiveException,
            InstrumentTimeoutException,
            InstrumentDataFormattingException
	{
        // Reuses the current baud and protocol; for USB and TCP the baud rate is ignored.
        return this.reconnectConnection( m_iCurrentBaudRate, m_CurrentProtocol);
	}

	public boolean reconnectConnection(Protocol protocol)
		throws InstrumentSendAndReceiveException,
            InstrumentTimeoutException,
            InstrumentDataFormattingException
	{
        // Keeps the current baud rate and changes only the protocol.
        return this.reconnectConnection( m_iCurrentBaudRate, protocol );
	}


    /**
	 * Reconnects the two-way connection of the instrument.
	 * @param iBaudRate
     * @param protocol
	 * @return
	 */
    public boolean reconnectConnection(int iBaudRate, Protocol protocol)
		throws InstrumentSendAndReceiveException,
            InstrumentTimeoutException,
            InstrumentDataFormattingException
	{
        // Defaults to checking the boot state and calling init().
        return this.reconnectConnection( iBaudRate, protocol, true, true );
	}

	/**
	 * Reconnects the two-way connection of the instrument, with options.
	 * @param iBaudRate
     * @param protocol
     * @param bVerifyBoot - if true, will verify if instrument is in boot (for com instruments)
     * @param bInit - if true, calls init(), otherwise skips this step
	 * @return
	 */
    public boolean reconnectConnection( int iBaudRate, Protocol protocol, boolean bVerifyBoot, boolean bInit )
		throws InstrumentSendAndReceiveException,
            InstrumentTimeoutException,
            InstrumentDataFormattingException
	{
        // Any type other than SERIAL or USB goes to TCP, which ignores both the baud rate and
        // bVerifyBoot. The result replaces the isConnected() state.
        if(m_ConType == ConnectionType.SERIAL)
            m_bConnected = reconnectSerialConnection(iBaudRate, protocol, bVerifyBoot, bInit);
        else if(m_ConType == ConnectionType.USB)
            m_bConnected = reconnectUSBConnection(protocol, bVerifyBoot, bInit);
        else
            m_bConnected = reconnectTCPConnection(protocol, bInit);
        
        return m_bConnected;
	}
	
	/**
	 * Reconnects the two-way connection of the com instrument.
	 * @param iBaudRate
     * @param protocol
     * @param bVerifyBoot - if true, will verify if instrument is in boot
     * @param bInit - if true, calls init(), otherwise skips this step
	 * @return
	 */
    public boolean reconnectSerialConnection( int iBaudRate, 
                                                Protocol protocol,
                                                boolean bVerifyBoot, 
                                                boolean bInit)
		throws InstrumentSendAndReceiveException,
            InstrumentTimeoutException,
            InstrumentDataFormattingException
	{

        // Reuses m_strPort from the last serial connect; only the baud rate and protocol can
        // change. The byte time is recomputed before reopening so later timeouts match the new
        // speed.
        m_iCurrentBaudRate = iBaudRate;
		m_CurrentProtocol = protocol;
        
        System.out.println("reconnecting, "+ iBaudRate + " - " + protocol);

		//set the time to receive a byte to that of current baudrate
		//this will be used to calculate the timeout
		m_fSecondsToReceiveAByte = getTimeToReceiveAByte( m_iCurrentBaudRate );

		if(!m_instConnection.reconnectSerial( m_strPort, m_iCurrentBaudRate, m_Parity, m_iBits, m_StopBits, 
            false, m_CurrentProtocol))
        {
            //need to reset boot settings
            m_iCurrentBaudRate = m_iOriginalBaudRate;
		    m_CurrentProtocol = m_OriginalProtocol;
            m_fSecondsToReceiveAByte = getTimeToReceiveAByte( m_iCurrentBaudRate );
            return false;
        }

        // The result of verifyIfInstrumentInBoot is not used; the branch below reads m_bInBoot. So
        // only a boot check that updates m_bInBoot changes the path taken, and bVerifyBoot false
        // always forces the normal path.
        if (bVerifyBoot )
            verifyIfInstrumentInBoot( );
        else
            m_bInBoot = false;

        // In normal mode the instrument is woken before anything is sent. Then the terminator for
        // the new protocol is set, errors are cleared and the instrument is checked. Each failure
        // returns false without init(). In boot mode all of these steps are skipped.
        if (!m_bInBoot)
        {
            wakeUpInstrument( );

            if (!initMessageTerminator( ))
            {
                System.out.println("reconnectSerialConnection() failed, unable to get message terminator.");
                return false;
            }
            else
            {
                if( !clearInstrumentErrors())
                {
                    System.out.println("reconnectSerialConnection() failed, unable to clear errors.");
                    return false;
                }
                else
                {
                    if( !verifyInstrument( ))
                    {
                        System.out.println("reconnectSerialConnection() failed, unable to verify instrument.");
                        return false;
                    }
                }
            }
         }

        //initialize the instrument object
        if (bInit)
            init();

		return true;
	}

    /**
     * Only SERIAL and USB connections can be in boot; TCP returns false without reconnecting.
     */
    public boolean reconnectConnectionInBoot( int iBaudRate, Protocol protocol, boolean bInit)
		throws InstrumentSendAndReceiveException,
            InstrumentTimeoutException,
            InstrumentDataFormattingException
	{
        if (m_ConType == ConnectionType.SERIAL)
            return reconnectSerialConnectionInBoot(iBaudRate, protocol, bInit);
        else if (m_ConType == ConnectionType.USB)
            return reconnectUSBConnectionInBoot(protocol, bInit);
        else
            return false;
    }

    public boolean reconnectSerialConnectionInBoot(int iBaudRate, 
                                                                Protocol protocol,
                                                                boolean bInit)
		throws InstrumentSendAndReceiveException,
            InstrumentTimeoutException,
            InstrumentDataFormattingException
	{
        // m_bInBoot is set before the link is reopened. The boot path does no wake-up, terminator,
        // clear-errors or instrument check.
        m_bInBoot = true;

        m_iCurrentBaudRate = iBaudRate;
		m_CurrentProtocol = protocol;
        
        System.out.println( "reconnecting, "+ iBaudRate + " - " + protocol );

		//set the time to receive a byte to that of current baudrate
		//this will be used to calculate the timeout
		m_fSecondsToReceiveAByte = getTimeToReceiveAByte( m_iCurrentBaudRate );

		if(!m_instConnection.reconnectSerial( m_strPort, m_iCurrentBaudRate, m_Parity, m_iBits, m_StopBits, 
            false, m_CurrentProtocol))
        {
            //need to reset boot settings
            m_iCurrentBaudRate = m_iOriginalBaudRate;
		    m_CurrentProtocol = m_OriginalProtocol;
            m_fSecondsToReceiveAByte = getTimeToReceiveAByte( m_iCurrentBaudRate );
            return false;
        }

        //initialize the instrument object
        if (bInit)
            init();

		return true;
	}
    

	/**
	 * Uses bootblock baudrate and protocol to get a different
	 * connection to work with the instrument
	 * @return
	 */
    public abstract boolean autoBaudReconnectSerial();
        
    /**
	 * Reconnects the two-way USB connection of the instrument with the current parameters.
	 * @return
	 */
    public boolean restoreUSBConnection( ) 
		throws InstrumentSendAndReceiveException,
            InstrumentTimeoutException,
            InstrumentDataFormattingException
	{
		// Reconnects to the stored device id and serial number using the original protocol.
		m_CurrentProtocol = m_OriginalProtocol;
        boolean bVerifyBoot = true;
        boolean bInit = true;
		return this.reconnectUSBConnection( m_CurrentProtocol, bVerifyBoot, bInit );
	}

	/**
	 * Reconnects the two-way USB connection of the instrument with the current parameters - without booting check
	 * @return
	 */
    public boolean restoreUSBConnectionNotInBoot( ) 
		throws InstrumentSendAndReceiveException,
            InstrumentTimeoutException,
            InstrumentDataFormattingException
	{
		// m_bInBoot is forced false, so the wake-up and terminator steps always run.
		m_CurrentProtocol = m_OriginalProtocol;
        boolean bVerifyBoot = false;
        boolean bInit = true;
		return this.reconnectUSBConnection( m_CurrentProtocol, bVerifyBoot, bInit );
	}

	/**
	 * Reconnects the two-way USB connection of the instrument in boot block mode
	 * @param protocol
	 * @param bInit - if true, calls init(), otherwise skips this step
	 * @return
	 */
    public boolean reconnectUSBConnectionInBoot(Protocol protocol, boolean bInit)
        throws InstrumentSendAndReceiveException,
        InstrumentTimeoutException,
        InstrumentDataFormattingException
	{
        // m_bInBoot is set even when reconnectUSB fails. The protocol and byte time change only
        // after it succeeds.
        m_bInBoot = true;
        if( !m_instConnection.reconnectUSB( m_iCurrentDeviceID, m_strCurrentSN, protocol ))
        {
            return false;
        }

		//set the time to receive a byte 
		//this will be used to calculate the timeout
		m_fSecondsToReceiveAByte = .001f;
		m_CurrentProtocol = protocol;

		//initialize the instrument object
        if (bInit)
		    init();
		return true;
	}

	/**
	 * Reconnects the two-way USB connection of the instrument
	 * @param protocol
	 * @return
	 */
    public boolean reconnectUSBConnection(Protocol protocol)
        throws InstrumentSendAndReceiveException,
        InstrumentTimeoutException,
        InstrumentDataFormattingException
    {
        boolean bVerifyBoot = true;
        boolean bInit = true;
        return this.reconnectUSBConnection( protocol, bVerifyBoot, bInit );
    }

	/**
	 * Reconnects the two-way USB connection of the instrument
	 * @param protocol
	 * @param bVerifyBoot - if true, will verify if instrument is in boot
	 * @param bInit - if true, calls init(), otherwise skips this step
	 * @return
	 */
    public boolean reconnectUSBConnection(Protocol protocol, boolean bVerifyBoot, boolean bInit)
        throws InstrumentSendAndReceiveException,
        InstrumentTimeoutException,
        InstrumentDataFormattingException
	{
        // The protocol and byte time change only after reconnectUSB succeeds, so a failure leaves
        // the previous settings.
        if( !m_instConnection.reconnectUSB( m_iCurrentDeviceID, m_strCurrentSN, protocol ))
        {
            return false;
        }

		//set the time to receive a byte 
		//this will be used to calculate the timeout
		m_fSecondsToReceiveAByte = .001f;
		m_CurrentProtocol = protocol;

        if (bVerifyBoot )
            verifyIfInstrumentInBoot( );
        else
            m_bInBoot = false;
        
        // The wake-up comes before the terminator, as in the serial reconnect. Clearing errors and
        // the instrument check are not part of the USB path.
        if (!m_bInBoot)
        {
            wakeUpInstrument( );

            initMessageTerminator( );
        }

		//initialize the instrument object
        if (bInit)
		    init();
		return true;
	}

    public boolean reconnectTCPConnection( Protocol protocol, boolean bInit )
        throws InstrumentSendAndReceiveException,
            InstrumentTimeoutException,
            InstrumentDataFormattingException
    {
        if( !m_instConnection.reconnectEthernet( m_strIPAddress, m_iTCPPort, protocol ))
        {
            return false;
        }
		//set the time to receive a byte 
		//this will be used to calculate the timeout
		m_fSecondsToReceiveAByte = .001f;
        m_CurrentProtocol = protocol;
        initMessageTerminator( );

        // TCP connections are never in boot.
        m_bInBoot = false;

		//initialize the instrument object
        if (bInit)
		    init();
        return true;
    }

    
	/**
	 * Sends a command to the instrument and receives the reply.
	 * This method requires a timeout value and returns an InstrumentResponse object.
	 * This method is useful for specific measurements such as auto read that takes a while to get a reading
	 * It sends a command and recieves the reply.
	 * Reverts to previous msgterminator settings after send and receive
	 * @param strCmd
	 * @param iTimeout (milliseconds)
	 * @return InstrumentResponse
	 */
	public InstrumentResponse sendAndReceiveTimeout(
		String strCmd, int iTimeout )
		throws InstrumentSendAndReceiveException,
		NullPointerException
	{
		// The null check comes before the terminator swap, so a null command leaves the terminator
		// untouched.
		if( strCmd == null )
			throw new NullPointerException( );

		InstrumentResponse instResponse = null;
		byte[] bytRcvBuffer = new byte[16384];

		int[] iNumBytesReceived = new int[1];
		iNumBytesReceived[0] = 0;
		int[] iStatusCode = new int[1];
		iStatusCode[0] = 0;

		int iNewNumBytes = 0;

        // The terminator returned by setMsgTerminator is put back on both the failure and the
        // success path, so this timed read does not change the terminator for later calls.
        MessageTerminator originalMsgTerm = m_instConnection.setMsgTerminator( MessageTerminator.TIMEOUT );
		// Unlike sendAndReceive(String, int), the status code here is only stored in the response
		// and never checked, and a reply is capped at the 16384-byte buffer.
		if( ! m_instConnection.sendAndReceive(
                strCmd,
                (byte) 0xAA,
                IcpMessageType.COMMAND, 
                bytRcvBuffer,
                iTimeout,
                iNumBytesReceived,
                iStatusCode ) )
		{
            m_instConnection.setMsgTerminator( originalMsgTerm );
			throw new InstrumentSendAndReceiveException( );
		}		
        // Trailing CR/LF bytes are dropped before the bytes become text. The String is built with
        // the platform default charset.
        iNewNumBytes = trimTrailingCRLF(bytRcvBuffer, iNumBytesReceived[0]);
		instResponse = new InstrumentResponse( new String( bytRcvBuffer, 0, iNewNumBytes ), iStatusCode[0] );
        m_instConnection.setMsgTerminator( originalMsgTerm );
		return instResponse;
	}

	/**
	 * Sends a command to the instrument and receives the reply, using the
	 * MessageTerminator.NONE message terminator.
	 * NOTE: use this when setting RCI mode, since
	 * the instrument will not repond with a status code.
	 * @param strCmd
	 * @param iTimeout (milliseconds)
	 * @return InstrumentResponse
     * @throws InstrumentStatusCodeException
	 */
    public InstrumentResponse sendAndReceiveNone( String strCmd, int iTimeout )
		throws InstrumentSendAndReceiveException,
            InstrumentStatusCodeException,
            InstrumentTimeoutException,
		NullPointerException
	{
        return this.sendAndReceive(strCmd, iTimeout, MessageTerminator.NONE );
	}
    
	/**
	 * Sends a command to the instrument and receives the reply.
	 * Normally, this is a command a user would use to set or get a parameter from the instrument
	 * or to issue a command to the instrument to make it perform a task.
	 * The ICP Message type used in the command is "cmd" and the device ID "aa".
	 * The Command Message can have only ASCII characters and CR LF.
	 * The response should have ASCII characters, CRLF, Error Code, Status Code and a transction ID
	 * Tool/Zero Offset is not supported here.
  	 * The overriding instrument may display appropriate messages on the UI.
     * The thread blocks until a response from this command is received.
	 * @param strCmd
	 * @param iTimeout (milliseconds)
	 * @return InstrumentResponse
     * @throws InstrumentSendAndReceiveException
     * @throws InstrumentStatusCodeException
     * @throws InstrumentTimeoutException
     * @throws NullPointerException
	 */
	public InstrumentResponse sendAndReceive( String strCmd, int iTimeout )
		throws InstrumentSendAndReceiveException,
            InstrumentStatusCodeException,
            InstrumentTimeoutException,
		NullPointerException
	{
		if( strCmd == null )
			throw new NullPointerException( );
		InstrumentResponse instResponse = null;

		byte[] bytRcvBuffer = new byte[16384];

		int[] iNumBytesReceived = new int[1];
		iNumBytesReceived[0] = 0;
		int[] iStatusCode = new int[1];
		iStatusCode[0] = 0;

		int iNewNumBytes = 0;

		// A false return from the connection becomes InstrumentSendAndReceiveException with no
		// message. getLastErrorEx reads the framework's last error afterwards.
		if( ! m_instConnection.sendAndReceive(
				strCmd,
				(byte) 0xAA,
				IcpMessageType.COMMAND, 
                bytRcvBuffer, iTimeout,
                iNumBytesReceived,
                iStatusCode ))
		{
			throw new InstrumentSendAndReceiveException( );
		}

        iNewNumBytes = trimTrailingCRLF(bytRcvBuffer, iNumBytesReceived[0]);
		instResponse = new InstrumentResponse( new String( bytRcvBuffer, 0, iNewNumBytes ), iStatusCode[0] );

		// The status code is checked before the timeout flag, so a reply with both problems raises
		// InstrumentStatusCodeException. The response text is replaced by a fixed message before
		// either throw.
		if( ! instResponse.isStatusCodeOk( ) )
		{
            instResponse.m_strResponse = "Status code error.";
			throw new InstrumentStatusCodeException(
                instResponse.m_strResponse,
                instResponse.m_iResponseCode );
		}
        if( ! instResponse.isTimeoutOk( ) )
		{
            instResponse.m_strResponse = "Send and Receive timeout.";
			throw new InstrumentTimeoutException( );
		}

        return instResponse;
	}

	/**
	 * Sends a command to the instrument and receives the reply, with the given message terminator.
	 * The previous message terminator is restored afterwards.
	 * NOTE: use the MessageTerminator.STATUS_CODE message terminator when setting ICP
	 * mode, since the instrument will respond with a status code.
	 * @param strCmd
	 * @param iTimeout (milliseconds)
     * @param msgTerm
	 * @return InstrumentResponse
     * @throws InstrumentStatusCodeException
	 */
    public InstrumentResponse sendAndReceive( String strCmd, int iTimeout, MessageTerminator msgTerm )
		throws InstrumentSendAndReceiveException,
            InstrumentStatusCodeException,
            InstrumentTimeoutException,
		NullPointerException
	{
        InstrumentResponse instResponse = null;
        // The terminator is swapped only for this one call. The finally block restores it on every
        // exit, including a NullPointerException for a null command. The catch blocks rethrow each
        // exception unchanged.
        MessageTerminator originalMsgTerm = m_instConnection.setMsgTerminator(msgTerm);
        try
        {
            instResponse = this.sendAndReceive(strCmd, iTimeout);
        }
        catch(InstrumentSendAndReceiveException ise )
        {
            throw ise;
        }
        catch(InstrumentStatusCodeException isce )
        {
            throw isce;
        }
        catch(InstrumentTimeoutException ite )
        {
            throw ite;
        }
        finally
        {
            m_instConnection.setMsgTerminator(originalMsgTerm);
        }
        return instResponse;
	}

	/**
	 * Returns the serial port currently connected to.
	 * @return
	 */
    public String getCurrentPort()
	{
		return m_strPort;
	}

	/**
	 * Returns the current baudrate of the connection.
	 * This may be different than original baudrate after a reconnect
	 * with other parameters.
	 * @return
	 */
    public int getCurrentBaudRate()
	{
		return m_iCurrentBaudRate;
	}

	/**
	 * Returns the original baudrate of the connection.
	 * @return
	 */
    public int getOriginalBaudRate()
	{
		return m_iOriginalBaudRate;
	}

	/**
	 * Returns the current protocol of the connection.
	 * This may be different than original protocol after a reconnect
	 * with other parameters.
	 * @return
	 */
    public Protocol getCurrentProtocol()
	{
		return m_CurrentProtocol;
	}


    public String getCurrentIPAddress()
    {
        return m_strIPAddress;
    }

    public int getCurrentTCPPort()
    {
        return m_iTCPPort;
    }

	/**
	 * Returns the original protocol of the connection.
	 * @return
	 */
    public Protocol getOriginalProtocol()
	{
		return m_OriginalProtocol;
	}

	/**
	 * Returns the current parity of the connection.
	 * @return
	 */
    public Parity getCurrentParity()
	{
		return m_Parity;
	}

	/**
	 * Returns the current data bits of the connection.
	 * @return
	 */
    public int getCurrentBits()
	{
		return m_iBits;
	}

	/**
	 * Returns the current stopbits of the connection.
	 * @return
	 */
    public StopBits getCurrentStopBits()
	{
		return m_StopBits;
	}

	/**
	 * Adds the debug listener.
	 * @param debugListener Debug Listener
	 * @param bRegisterLast
	 * @return true is successful, false otherwise.
	 */
    public boolean addDebugListener(IDebugListener debugListener, boolean bRegisterLast)
	{
        return m_instConnection.addDebugListener(debugListener, bRegisterLast);
	}

	/**
	 * Removes the debug listener.
	 * @param debugListener Debug Listener
	 * @return true is successful, false otherwise
	 */
    public boolean removeDebugListener(IDebugListener debugListener)
	{
        return m_instConnection.removeDebugListener(debugListener);
	}

	/**
	 * Adds the ToolCrib error listener.
	 * By default this method returns true and should add Tool/Crib error handling
	 * only when required. The overriding Instrument should override this method 
	 * and add this listener alone when required.
	 * @return boolean
	 */
    protected boolean addToolCribErrorListener( )
	{
		return true;
	}
	
	/**
	 * Removes the ToolCrib error listener.
	 * By default this method returns true and should remove Tool/Crib error handling
	 * if any added earlier. The overriding Instrument should override this method 
	 * and remove this listener alone if it added.
	 * @return boolean
	 */
    protected boolean removeToolCribErrorListener( )
	{
		return true;
	}

	/**
     * This is a proxy method that passes on the debug
     * event to the Framework.
     * @param iId               debug event ID
     * @param strData           debug data string
     * @param strDesc           debug description
     * @return                  true is successful, false otherwise.
     */
	public boolean broadcastDebugEvent(int iId, String strData, String strDesc)
	{
        return m_instConnection.broadcastDebugEvent(iId, strData, strDesc);
	}

    /*
     * Sets the debug mode for this object.
     * @param iMode             mode to set
     */
    public void setDebugMode(int iMode)
    {
        m_instConnection.setDebugMode(iMode);
    }

	/**
	 * Returns the serial number of instrument.
	 * If the serial number is not available, a "----" is returned.
	 * @return
	 */
    public String getInstrumentSerialNumber()
	{
		return m_strInstrumentSN;
	}
	
    /**
     * Returns an IDateCode object specifying the firmware version.
     * @return
     */
    public IDateCode getFirmwareVersion()
	{	
		return m_dcFirmwareVersion;
	}

    /**
     * Returns an IDateCode object specifying the boot version.
     * @return
     */
    public IDateCode getBootVersion()
	{	
		return m_dcBootVersion;
	}

    /**
     * Returns the default baud rate of the instrument.
     * This defaults to 9600, but can
     * be overridden by the instrument if it needs something else for
     * the connection.
     * @return
     */
    public int getDefaultBaudRate()
	{
		return 9600;
	}
	
    /**
     * Returns the default protocol of the instrument.
     * This defaults to RCI, but can
     * be overridden by the instrument if it needs something else for
     * the connection.
     * @return
     */
    public Protocol getDefaultProtocol()
	{
		return Protocol.RCI;
	}
	
	/**
	 * Verifies that the instrument response contains the model name
	 * of this object.
	 * @param strInstResponse
	 * @return
	 */
    protected boolean verifyInstrumentModel( String strInstResponse ) 
    {
	    // A null response returns false.
	    if (strInstResponse == null)
	    {
	        return false;
	    }

	    // This is a case-sensitive substring match anywhere in the response. A null m_strModel
	    // makes indexOf throw NullPointerException, so m_strModel has to be set before this is
	    // used.
	    if (strInstResponse.indexOf(m_strModel) != -1)
	    {
	        // we found the model name
	        return true;
	    }
	    else
	    {
	        return false;
	    }
	}	

	/**
	 * Returns the message terminator for the given protocol.
	 * Instruments should override this method; the default is STATUS_CODE.
	 * @param protocol
	 * @return
	 */
    protected MessageTerminator getMessageTerminator( Protocol protocol )
		throws InstrumentSendAndReceiveException,
            InstrumentStatusCodeException,
            InstrumentTimeoutException
            
    {
        // initMessageTerminator and the reconnect methods apply whatever is returned here.
        return MessageTerminator.STATUS_CODE;
	}

	/**
	 * This method should pull the appropriate value from the instrument and return a string of the data.
	 * By default an empty string is returned; the overriding class may implement this method.
	 * @return returns a string of the data from the instrument
	 */
    public String getDecryptedMeasurement() 
	throws InstrumentSendAndReceiveException,
    InstrumentTimeoutException
	{
        return "";
	}	
	
	/**
	 * Parses the version string returned by the instrument, and returns just the form 1.11.
	 * @param strResponse version string returned by instrument
	 * @return pareed strVersion
	 */
    protected String parseVersion( String strResponse )
		throws NullPointerException,
            InstrumentInvalidResponseException
	{
        // A null response throws NullPointerException. An empty response also throws
        // NullPointerException below, not InstrumentInvalidResponseException.
        if(strResponse == null)
            throw new NullPointerException( );

        String strVersion = null;
        //parse blank space - for versions returned like: "sv SU XR04 1.10"
        int iSpaceIndex = strResponse.lastIndexOf(' ');
        // The split is at the last space, so only the last field is returned: "sv SU XR04 1.10"
        // gives "1.10".
        if (iSpaceIndex > -1)
        {
            //found space
            //get the string after the space
            strVersion = strResponse.substring(iSpaceIndex + 1);
        }
        else
        {
            //parse strVersion to be of the form: 1.10
            int iLen = strResponse.length( );
            if( iLen <= 0 )
                throw new NullPointerException( );

            // With no space, the last four characters are taken. A non-empty response shorter than
            // four characters makes substring throw StringIndexOutOfBoundsException.
            strVersion = strResponse.substring(iLen - 4 );
            int iDashNdx = strVersion.indexOf('-', 0);
            // Example "1.05-F": the length is 6, the window is "05-F" and the dash is at 2. The
            // range becomes 6-2-4 = 0 to 6-2 = 4, giving "1.05". A dash in the first place of the
            // window is not greater than 0, so it causes no shift.
            if (iDashNdx > 0)
            {
              // a dash marks a suffix such as in "1.05-F"; shift the window left past it
              strVersion = strResponse.substring(iLen - iDashNdx - 4, iLen - iDashNdx );
            }
        }
		return strVersion;
	}

    /**
     * Determines the value of the boot suffix from the given string.
     * @param strVersion
     */
    protected void setBootSuffix(String strVersion)
    {
        // Only the character right after the first dash is kept, so "1.05-F" sets 'F'. With no
        // dash, the previous suffix is left unchanged. A string ending in the dash makes charAt
        // throw StringIndexOutOfBoundsException, and null throws NullPointerException.
        int iDashIndex = strVersion.indexOf('-', 0);
        if (iDashIndex > -1)
        {
            m_chBootSuffix = strVersion.charAt(iDashIndex + 1);
        }
    }

	/**
	 * Parses the version string returned by the instrument, and returns the text after the 'v' or 'V'.
	 * @param strResponse version string returned by instrument
	 * @return pareed strVersion
	 */
    protected String parseVersionX( String strResponse )
		throws NullPointerException,
            InstrumentInvalidResponseException
	{
        if(strResponse == null)
            throw new NullPointerException( );
        
        // A lowercase 'v' anywhere in the response wins over an uppercase one. Everything after it
        // is returned untrimmed, so "sv 1.10" gives " 1.10" with the leading space.
        int iVIndex = strResponse.indexOf('v', 0);
        if (iVIndex == -1)
        {
            iVIndex = strResponse.indexOf('V', 0);
        }
        if (iVIndex > -1)
        {
            // version 2 - v is at index
            String strVersion = strResponse.substring(iVIndex + 1);
            return strVersion;
        }
        
        // Thrown only when neither 'v' nor 'V' occurs in the response.
        throw new InstrumentInvalidResponseException( );
	}

	/**
	 * Returns the time it takes to receive a byte at the current baudrate.
	 * @return
	 */
    protected float getTimeToReceiveAByte()
	{	
        return getTimeToReceiveAByte(m_iCurrentBaudRate);
	}

	/**
	 * Returns the time it takes to receive a byte at the given baudrate.
	 * @param iBaudRate
	 * @return
	 */
	protected float getTimeToReceiveAByte( int iBaudRate )
	{
		// Time per byte is data bits plus parity bits plus stop bits, divided by the baud rate,
		// then padded by 10%. At 9600 baud with 8N1 this is (1/9600) * (8 + 0 + 1) = 0.0009375 s,
		// times 1.1 = 0.00103125 s. No start bit is counted; the 10% is the only margin.
		float fTimeToReceiveAByte;
		int iParityBits;
		float fStopBits;
		
		try
		{
			// determine parity bits
			iParityBits = 0;
			// m_Parity and m_StopBits are final fields set to NO and ONE, so with this class's own
			// fields iParityBits stays 0 and fStopBits stays 1. The other branches apply only if
			// those fields change.
			if( m_Parity != Parity.NO )
			{
				iParityBits = 1;
			}
			
			// determine stop bits
			fStopBits = 1;
			if( m_StopBits == StopBits.ONE_ONEHALF )
			{
				fStopBits = (float) 1.5;
			}
			else if( m_StopBits == StopBits.TWO )
			{
				fStopBits = 2;
			}
			
			// calculate a more exact time for 1 byte to be received
			fTimeToReceiveAByte = ((float) 1/iBaudRate) * ((float) 8 + (float) iParityBits + fStopBits);	
	
			// add 10% additional time to make sure is is correct
			fTimeToReceiveAByte *= 1.1f;
		}
		catch( Exception e )
		{
			// The division is done in float, so a baud rate of 0 gives Infinity rather than an
			// exception and does not reach this return.
			return 50.0f;
		}
		// The result is in seconds; calcTimeout multiplies it by 1000 to get milliseconds.
		return fTimeToReceiveAByte;
	}

	/**
	 * This function should be used to calculate a timeout which will make
	 * sure that we wait enough time for a buffer to be received.
	 * This should be used as the timeout argument passed to sendAndReceive.
	 * @param iMaxNumCharacters   the maximum number of characters expected in the response.
	 * @return                    a timeout in milliseconds to pass as the timeout argument to sendAndReceive.
	 */
	public int calcTimeout(int iMaxNumCharacters) 
	{
		// add a small amount of time so that the timeout cannot be zero
		int iTimeout = 500;
		
		// Non-ICP protocols scale with the line speed, while ICP uses a flat 200 ms per character
		// whatever the baud. For 15 characters at 9600 baud: 500 + (int)(0.00103125 * 15 * 1000) =
		// 500 + 15 = 515 ms. With the fixed USB/TCP value of 0.001 s it is also 515 ms. Under ICP
		// it is 500 + 15 * 200 * 1.1 = 3800 ms. Both m_CurrentProtocol and
		// m_fSecondsToReceiveAByte must already describe the connection in use.
		if (m_CurrentProtocol != Protocol.ICP)
		{	
		//  time to receive a character * maximum number of expected characters, in milliseconds
		iTimeout += (int) (m_fSecondsToReceiveAByte * (iMaxNumCharacters) * 1000);
        }
		else
		{
			// assume it takes 200 ms per character * a safety factor of 1.1
			iTimeout = (int) (iTimeout + (iMaxNumCharacters * 200) * 1.1f);		
		}
		// For a non-negative character count and a finite byte time the result is at least 500.
		return iTimeout;
	}
	
    /**
     * Converts the given hex string to an integer.
     * @param strHex
     * @return
     */
    protected int convertHexToInteger(String strHex)
    {
        // The "0x" prefix makes Integer.decode read base 16, so "1F" becomes "0x1F" and returns
        // 31. Input that already carries a prefix or sign ("0x1F", "-1"), an empty string, or a
        // value above 7FFFFFFF throws NumberFormatException.
        StringBuffer strbuf = new StringBuffer("0x");
        strbuf.append(strHex);
        return Integer.decode( strbuf.toString() ).intValue();
    }
    
    /**
     * Trims off the trailing CRLF or LFCR characters.
     * @param bytBuf    return buffer to check
     * @param iNumBytes number of bytes returned from send and receive
     * @return          the new number of bytes
     */
    protected int trimTrailingCRLF(byte[] bytBuf, int iNumBytes)
    {
        int iNewNumBytes = iNumBytes;

        // A zero or negative count returns 0 without touching the buffer.
        if (iNumBytes <= 0)
        {
        	return 0;
        }

        // trim off trailing CRLF
        while (iNewNumBytes > 0 && (bytBuf[iNewNumBytes - 1] == '\n' || bytBuf[iNewNumBytes - 1] == '\r'))
        {
            // Any run of CR and LF bytes at the end is removed, in any order and any number, and
            // each removed byte is zeroed in place. "OK\r\n" with a count of 4 returns 2 and
            // leaves 'O', 'K', 0, 0. CR or LF inside the text is kept.
            bytBuf[iNewNumBytes - 1] = 0;
            iNewNumBytes--;
        }

        return iNewNumBytes;
    }
        
    /**
     * Gets the connection type of the instrument.
     * @return ConnectionType
     */
    public ConnectionType getConnectionType( )
    {
        return m_ConType;
    }

    /**
     * Determines whether the current connection is serial.
     * @return
     */
    public boolean isCOMInstrument()
    {
        if (m_ConType == ConnectionType.SERIAL)
            return true;
        else
            return false;
    }

    public String getInstrumentName()
    {
        return m_strName;
    }

    public String getInstrumentModel()
    {
        return m_strModel;
    }

    public boolean isUSBSupported()
    {
        return m_bUSBSupported;
    }

    public boolean isSerialSupported()
    {
        return m_bSerialSupported;
    }

    public int getUSBDeviceID()
    {
        return m_iUSBDeviceID;
    }

    public boolean isAutoBaudRateAndAutoCOMSupported()
    {
        return true;
    }
    
    public boolean isAutoProtocolSupported()
    {
        return true;
    }

    public Object[] getSupportedMainCodeBaudRates()
    {
        return m_objMainCodeBaudRateArray;
    }

    public Object[] getSupportedAllBaudRates()
    {
        return m_objAllBaudRateArray;
    }

    public Object[] getSupportedProtocols()
    {
        return m_objProtocolArray;
    }

    public String getCurrentSN()
    { 
        return m_strCurrentSN; 
    }

    public int getCurrentDeviceID()
    {
        return m_iCurrentDeviceID;
    }

    public String getPluginName()
    {
        return m_strPluginName;
    }

    public String getLastErrorEx()
    {
        int[] iId = new int[1];
        int[] iSubClass = new int[1];
        // get framework error ID
        m_instConnection.getLastError(iId, iSubClass);
        // Zero for both id and subclass means no framework error and yields "". Otherwise the text
        // comes from a new XdsIIIErrorManager.
        if (iId[0] == 0 && iSubClass[0] == 0) {
            // no errors
            return "";
        }

        System.out.println("Id: " + iId[0] + " Subclass: " + iSubClass[0]);
        return new XdsIIIErrorManager().getError(iId[0], iSubClass[0]);
    }

	/**
     * Adds the framework listener.
     * @param frameworkListener
     * @param bRegisterLast
     * @return true is successful, false otherwise.
     */
    public boolean addFrameworkListener(IFrameworkListener frameworkListener, boolean bRegisterLast)
	{
        return m_instConnection.addFrameworkListener(frameworkListener, bRegisterLast);
	}

	/**
     * Removes the framework listener.
     * @param frameworkListener
     * @return true is successful, false otherwise
     */
    public boolean removeFrameworkListener(IFrameworkListener frameworkListener)
	{
        return m_instConnection.removeFrameworkListener(frameworkListener);
	}

    /**
	 * Adds the message received listener.
	 * @param messageReceivedListener
	 * @param bRegisterLast
	 * @return true is successful, false otherwise.
	 */
    public boolean addMessageReceivedListener( IMessageReceivedListener messageReceivedListener, boolean bRegisterLast )
    {
        return m_instConnection.addMessageReceivedListener(messageReceivedListener, bRegisterLast);
    }

	/**
	 * Removes the message received listener.
	 * @param messageReceivedListener
	 * @return true is successful, false otherwise.
	 */
    public boolean removeMessageReceivedListener( IMessageReceivedListener messageReceivedListener )
    {
        return m_instConnection.removeMessageReceivedListener(messageReceivedListener);
    }

	/**
	 * Adds the user listener.
	 * @param userListener
	 * @param bRegisterLast
	 * @return true is successful, false otherwise.
	 */
    public boolean addUserListener(IUserListener userListener, boolean bRegisterLast)
    {
        return m_instConnection.addUserListener(userListener, bRegisterLast);
    }

	/**
	 * Removes the user listener.
	 * @param userListener
	 * @return true is successful, false otherwise.
	 */
    public boolean removeUserListener( IUserListener userListener )
    {
        return m_instConnection.removeUserListener(userListener);
    }

	/**
	 * This method broadcast a error/warning event to all listeners.
	 * @param iErrorCode
	 * @param iSubClass
	 * @param strData
	 * @param strDesc
     * @param strModuleName
	 * @param iModuleLineNumber
	 * @return true is successful, false otherwise.
	 */
    public boolean broadcastErrorEvent(int iErrorCode, int iSubClass,
                String strData, String strDesc, String strModuleName, int iModuleLineNumber)
    {
        return m_instConnection.broadcastErrorEvent(iErrorCode, iSubClass, strData, strDesc, strModuleName, iModuleLineNumber);
    }

    /**
	 * This method broadcast a framework event to all listeners.
	 * @param iId
	 * @param iSubId
     * @param bytData array of bytes data - can be null
	 * @param strDesc description
	 * @param strModuleName
	 * @param iModuleLineNumber
	 * @return true is successful, false otherwise.
	 */
    public boolean broadcastFrameworkEvent(int iId, int iSubId, byte[] bytData,
                                                                String strDesc, String strModuleName, int iModuleLineNumber)
    {
        return m_instConnection.broadcastFrameworkEvent(iId, iSubId, bytData, strDesc, strModuleName, iModuleLineNumber);
    }

    /**
	 * This method broadcast a message received event to all listeners.
	 * @param iSubClass status code
     * @param bytData array of bytes data - can be null
	 * @param strDesc description
	 * @param strModuleName
	 * @param iModuleLineNumber
	 * @return true is successful, false otherwise.
	 */
    public boolean broadcastMessageReceivedEvent(int iSubClass, byte[] bytData, String strDesc, String strModuleName, int iModuleLineNumber)
    {
        return m_instConnection.broadcastMessageReceivedEvent(iSubClass, bytData, strDesc, strModuleName, iModuleLineNumber);
    }

    /**
	 * This method broadcast a user event to all listeners.
	 * @param iId ID
	 * @param iSubId sub ID
     * @param bytData array of bytes data - can be null
	 * @param strDesc description
	 * @param strModuleName
	 * @param iModuleLineNumber
	 * @return true is successful, false otherwise.
	 */
    public boolean broadcastUserEvent(int iId, int iSubId, byte[] bytData, String strDesc, String strModuleName, int iModuleLineNumber)
    {
        return m_instConnection.broadcastUserEvent(iId, iSubId, bytData, strDesc, strModuleName, iModuleLineNumber);
    }

    /**
	 * Returns the connectionID
	 * @return the connection id
     * @see IInstrumentConnection
	 */
    public long getConnection()
	{
        return m_instConnection.getConnection();
	}

	/**
	 * Sets the timeout to millseconds that is used
	 * by client to time out when sending message
	 * to the Framework when wainting for response.
	 * @param iMsgTimeout
	 */
	public int setMsgTimeout(int iMsgTimeout)
	{
		return m_instConnection.setMsgTimeout(iMsgTimeout);
	}

	/**
	 * Sets the message terminator of the connection
	 * @see  InstrumentConnection
	 * @see  MessageTerminator
	 * @param msgTerminator MessageTerminator
	 * @return MessageTerminator
	 */
    public MessageTerminator setMsgTerminator(MessageTerminator msgTerminator)
    {
        return m_instConnection.setMsgTerminator(msgTerminator);
    }

	/**
	 * This method asynchronously sends a command to an instrument or test head.
     * The thread does not block until a response from this command is received.
     * Any response recieved will be making a call to recieved method of the IMessageReceivedListener interface.
	 * @param strCommand        command to send
	 * @param byDeviceID        device id
     * @param icpMessageType    the icp message type to issue
	 * @return true is successful, false otherwise.
	 */
    public boolean sendAsync(String strCommand, byte byDeviceID, IcpMessageType icpMessageType)
	{
        return m_instConnection.sendAsync(strCommand, byDeviceID, icpMessageType);
	}

	/**
	 * This method asynchronously sends a command to an instrument or test head.
     * The thread does not block until a response from this command is received.
     * Any response recieved will be making a call to recieved method of the IMessageReceivedListener interface.
	 * @param bytData binary data to send
	 * @param byDeviceID        device id
     * @param icpMessageType    the icp message type to issue
	 * @return true is successful, false otherwise.
	 */
    public boolean sendAsync(Byte[] bytData, byte byDeviceID, IcpMessageType icpMessageType)
	{
        return m_instConnection.sendAsync(bytData, byDeviceID, icpMessageType);
	}

	/**
	 * This method asynchronously sends a command to an instrument or test head.
     * The thread does not block until a response from this command is received.
     * Any response recieved will be making a call to recieved method of the IMessageReceivedListener interface.
	 * @param bytData binary data to send
	 * @param byDeviceID        device id
     * @param icpMessageType    the icp message type to issue
	 * @return true is successful, false otherwise.
	 */
    public boolean sendAsync(byte[] bytData, byte byDeviceID, IcpMessageType icpMessageType)
	{
        return m_instConnection.sendAsync(bytData, byDeviceID, icpMessageType);
	}

	/**
	 * Dertoys connection object
	 */
	public void destroyConnection()
	{
		m_instConnection.destroyConnection();
		return;
	}

	/* Connects the connection object to the Framework
	 * @return true if successful, false otherwise
	 */
	public boolean connect()
	{
		return m_instConnection.connect();
	}


    /**
     * Adds the error listener.
     * @param errorListener     an IErrorListener object to receive the errors.
     * @param bRegisterLast     a flag specifying whether to register this listener last.
     * @return                  true is successful, false otherwise.
     */
    public boolean addErrorListener(IErrorListener errorListener, boolean bRegisterLast)
    {
        return m_instConnection.addErrorListener(errorListener, bRegisterLast);
    }

    /**
     * Removes the error listener.
     * @param errorListener     an IErrorListener object to receive the errors.
     * @return                  true is successful, false otherwise.
     */
    public boolean removeErrorListener(IErrorListener errorListener)
    {
        return m_instConnection.removeErrorListener(errorListener);
    }

	/**
	 * This method sends a command to an instrument or test head and receives a response within the given timeout.
	 * This method blocks until a response is received or the timeout occurs.
	 * @param strCommand        command to send
	 * @param byDeviceID        the device id of the instrument
	 * @param icpMessageType    the icp message type to issue
	 * @param bytRcvBuffer      a buffer to receive the result into
	 * @param iTimeout          a timeout in milliseconds
	 * @param iNumBytesReceived (return parameter) number of bytes received
	 * @param iStatusCode       (return parameter) status code
	 * @return                  true is successful, false otherwise.
	 */
    public boolean sendAndReceive(String strCommand, byte byDeviceID, IcpMessageType icpMessageType,
                                                byte[] bytRcvBuffer, int iTimeout, int[] iNumBytesReceived, int[] iStatusCode)
    {
        return m_instConnection.sendAndReceive(strCommand, byDeviceID, icpMessageType, bytRcvBuffer,
                                                                                iTimeout, iNumBytesReceived, iStatusCode);
    }

    /**
     * This method sends data to an instrument or test head and receives a response within the given timeout.
     * This method blocks until a response is received or the timeout occurs.
     * @param bytData           data to send
     * @param byDeviceID        the device id of the instrument
     * @param icpMessageType    the icp message type to issue
     * @param bytRcvBuffer      a buffer to receive the result into
     * @param iTimeout          a timeout in milliseconds
     * @param iNumBytesReceived (return parameter) number of bytes received
     * @param iStatusCode       (return parameter) status code
     * @return                  true is successful, false otherwise.
     */
    public boolean sendAndReceive(byte[] bytData, byte byDeviceID, IcpMessageType icpMessageType,
                                                byte[] bytRcvBuffer, int iTimeout, int[] iNumBytesReceived, int[] iStatusCode)
    {
        return m_instConnection.sendAndReceive(bytData, byDeviceID, icpMessageType, bytRcvBuffer,
                                                                                iTimeout, iNumBytesReceived, iStatusCode);
    }

	/**
	 * Creates a serial connection, loading the given plugin.
	 */
    public boolean createSerialConnectionEx(String strPort, int iBaudRate, Parity parity, int iBits, StopBits stopBits,
                                                                                    boolean bUseCTS, Protocol protocol,
                                                                                    String strPluginName, int[] iReturnCode)
    {
        return m_instConnection.createSerialConnectionEx(strPort, iBaudRate, parity, iBits, stopBits, bUseCTS, protocol,
                                                                                    strPluginName, iReturnCode);
    }

	/**
	 * Creates a serial connection for reconnecting.
	 */
    public boolean reconnectSerial(String strPort, int iBaudRate, Parity parity, int iBits, StopBits stopBits, boolean bUseCTS,
                                                                                    Protocol protocol)
    {
        return m_instConnection.reconnectSerial(strPort, iBaudRate, parity, iBits, stopBits, bUseCTS, protocol);
    }

	/**
	 * Creates an ethernet connection for reconnecting.
	 */
    public boolean reconnectEthernet(String strIPAddress, int iPort, Protocol protocol)
    {
        return m_instConnection.reconnectEthernet(strIPAddress, iPort, protocol);
    }

	/**
	 * Creates a usb connection for reconnecting.
	 */
    public boolean reconnectUSB(int iDeviceID, String strSN, Protocol protocol)
    {
        return m_instConnection.reconnectUSB(iDeviceID, strSN, protocol);
    }

	/**
	 * Creates a serial connection.
	 */
    public boolean createSerialConnection(String strPort, int iBaudRate, Parity parity, int iBits, StopBits stopBits, boolean bUseCTS,
                                                                                Protocol protocol)
    {
        return m_instConnection.createSerialConnection(strPort, iBaudRate, parity, iBits, stopBits, bUseCTS, protocol);
    }

	/**
	 * Gets the last framework error.
	 * @param iId       (return parameter) error id
	 * @param iSubClass (return parameter) error subclass
	 */
    public boolean getLastError(int[] iId, int[] iSubClass)
    {
        return m_instConnection.getLastError(iId, iSubClass);
    }

	/**
	 * Returns the connection handle
	 *@ see InstrumentConnection
	 */
    public long getConnectionHandle()
    {
        return m_instConnection.getConnectionHandle();
    }

	/**
	 * Creates a USB connection.
     *@param iDeviceID  device id
	 *@param strSN serial number
     *@param protocol    protocol
	 */
    public boolean createUSBConnection(int iDeviceID, String strSN, Protocol protocol)
    {
        return m_instConnection.createUSBConnection(iDeviceID, strSN, protocol);
    }

	/**
	 * Creates a USB connection.
     *@param iDeviceID  device id
	 *@param strSN serial number
     *@param protocol    protocol
     *@param strPluginName    plugin name
     *@param iReturnCode  (return parameter)
	 */
    public boolean createUSBConnectionEx(int iDeviceID, String strSN, Protocol protocol, String strPluginName, int[] iReturnCode)
    {
        return m_instConnection.createUSBConnectionEx(iDeviceID, strSN, protocol, strPluginName, iReturnCode);
    }

	/**
	 * Creates a TCP connection.
     *@param strIPAddress    IP address
     *@param iPort    port
     *@param protocol    protocol
     *@param strPluginName    plugin name
     *@param iReturnCode  (return parameter)
	 */
    public boolean createEthernetConnectionEx(String strIPAddress, int iPort, Protocol protocol, String strPluginName, int[] iReturnCode)
    {
        return m_instConnection.createEthernetConnectionEx(strIPAddress, iPort, protocol, strPluginName, iReturnCode);
    }

	/**
	 * Under ICP the argument is ignored and STATUS_CODE is always set.
	 */
	protected void setMsgDelimiter( MessageTerminator msgTerminator )
	{
        // ICP always terminates on the status code
        if (getCurrentProtocol( ) == Protocol.ICP)
        {
        	m_instConnection.setMsgTerminator( MessageTerminator.STATUS_CODE );

		}
		else
           	m_instConnection.setMsgTerminator( msgTerminator );
    }
     
    
    /**
     * Clears all of the errors asynchronously from the current instrument.
     */
    public void clearErrors()
    {
        // Fire-and-forget: no reply or status is checked, and the caller is then blocked for 500
        // ms. An interrupt ends the wait early and is swallowed.
        m_instConnection.sendAsync(m_strClearErrorsCmd, (byte) 0xAA, IcpMessageType.COMMAND);
        try
        {
            Thread.sleep(500);
        }
        catch(Exception e)
        {}
    }

    
    //wake up instrument
    protected abstract void wakeUpInstrument( );

    /**
     * Holds the result of the last connect or reconnectConnection call; a successful disconnect
     * clears it.
     */
    protected boolean m_bConnected = false;
    //data member for baud rate options
    protected Object[] m_objMainCodeBaudRateArray = null;

    //data member for baud rate options
    protected Object[] m_objAllBaudRateArray = null;

    //data member for protocol options
    protected Object[] m_objProtocolArray = null;

    //data member
    protected boolean m_bUSBSupported = false;
    protected boolean m_bSerialSupported = false;
    
    //data member
    protected int m_iUSBDeviceID = 0;

    //data member
    //instrument name
    protected String m_strName = null;

    //data member
    //model name that is looked for in the instrument response
    protected String m_strModel = null;

    //data member
    //serial number of this instrument
    protected String m_strInstrumentSN = "----";

    //data member
    //serial port of the connection
    protected String m_strPort = null;

    //data member
    //original baudrate that is last known good baudrate
    //this is different from commanded baudrate which is used to connect
    protected int m_iOriginalBaudRate = 0;

    //data member
    //current baudrate that is used for connect or reconnect with an instrument
    //this is different from original baudrate that is last known good baudrate
    protected int m_iCurrentBaudRate = 0;

    //data member
    //original protocol that is last known good protocol
    //this is different from commanded protocol which is used to connect
    protected Protocol m_OriginalProtocol = null;

    //data member
    //current protocol that is used for connect or reconnect with an instrument
    //this is different from original protocol that is last known good protocol
    protected Protocol m_CurrentProtocol = null;

    //data member
    //current device id that is used for connect or reconnect with an instrument
    protected int m_iCurrentDeviceID = 0;

    //data member
    //current serial number that is used for connect or reconnect with an instrument
    protected String m_strCurrentSN = null;

    //data member
    //connection type, SERIAL by default
    protected ConnectionType m_ConType = ConnectionType.SERIAL;

    //data member
    //date code object for the firmware release this instrument
    protected IDateCode m_dcFirmwareVersion;
    //data member
    //date code object for the boot code release for this instrument
    protected IDateCode m_dcBootVersion;

    //data member
    protected char m_chBootSuffix;

    //data member
    //this member stores the version cmd to be used
    //default is set to "sv" but can be overriden
    protected String m_strVersionCmd = "sv";

    //data member
    //the command used to clear errors on the unit
    protected String m_strClearErrorsCmd = "CE";

	//data member
	//needed for timeout calculation
    protected float m_fSecondsToReceiveAByte;

	//data member
	//needed for timeout calculation
	protected final Parity m_Parity = Parity.NO;

	//data member
	//needed for timeout calculation
	protected final int m_iBits = 8;

	//data member
	//needed for timeout calculation
	protected final StopBits m_StopBits = StopBits.ONE;
    
	//data member
	//indicates that the object is in boot block
	protected boolean m_bInBoot = false;
    
	//data member
	protected String m_strIPAddress = null;

	//data member
	protected int m_iTCPPort = 0;
    
	//data member
	protected String m_strPluginName = "";
        
    //data member
    // reference to instrument connection object
    protected IInstrumentConnection m_instConnection = null;

    public final static int LONG_PROCESS_STARTED = 10001;
    public final static int LONG_PROCESS_ENDED = 10002;

    /**
     * Shared by all subclasses, so their entries are logged under the Instrument class's category.
     */
    private static Log m_log = LogFactory.getLog(Instrument.class);
}
