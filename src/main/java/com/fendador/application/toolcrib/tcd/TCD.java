package com.fendador.application.toolcrib.tcd;

import com.fendador.application.toolcrib.ITCD;
import com.fendador.application.toolcrib.ITCDecrypter;
import com.fendador.application.toolcrib.PaneIndex;
import com.fendador.util.ErrorLevel;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.MessageReceivedEvent;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.Instrument;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * <code>TCD</code> is the base class for all ToolCribDriver plug-in library
 * classes.  It provides a default implementation that allows subclasses to
 * configure optional behaviors, such as defining optional setup panels, or
 * disabling AutoDetect for the instrument.
 *
 * This class defines all of the methods that a plug-in library may access.
 * It is synchronized to the features presented by the <code>Instrument</code>
 * class in the XDSIII driver.
 *
 * This object is the base class for the ToolCrib Devices.
 * Most calls are delegated to the Instrument object held in m_inst.
 */
public abstract class TCD implements ITCD, ITCDecrypter
{
	private static Logger logger = Logger.getLogger( TCD.class.getName() );

	/**
	 * Offers default implementation of message decryption, i.e. creates string from raw
	 * byte data.  Override if you can be of better service.
	 */
	public String decryptMessage(MessageReceivedEvent xdsEvent) {
		// Decodes with the platform default charset, so bytes outside ASCII may turn into
		// different text on different machines. Subclasses override this to
		// interpret status codes and payloads.
		return new String(xdsEvent.getData());
	}

    /**
     * Assigned by createInstrument(). Almost every method here dereferences it without a null
     * check, so it must be set before any of them is called.
     * Null until createInstrument assigns it. Nearly every method below dereferences it, so
     * createInstrument must always leave it non-null.
     */
    protected Instrument m_inst = null;

    /**
     *  Creates the instrument object through createInstrument().
     */
    public TCD() {
        // Runs from the base constructor, before a subclass's field initializers and constructor
        // body, so createInstrument must not rely on subclass state. Any subclass field it
        // assigns that also has an initializer is reset afterwards.
        createInstrument();
    }

    /**
     *  Sends a command to the attached instrument.
     *
     *  Parameters:
     *  @param strCommand - message that is sent to the m_inst attribute.
     *
     *  Returns:
     *  @return wether message was sent or not.
     */
	public boolean send( String strCommand ) {
			// Sent as a COMMAND with a zero byte argument; the result is whatever sendAsync
			// reports and does not mean a reply was received.
			return m_inst.sendAsync( strCommand, (byte)0, IcpMessageType.COMMAND );
	}

    /**
     * This will broadcast a CriticalError event to all message listeners.
     *
     * @param data
     * @param strModuleName
     * @param iModuleLineNumber
     * @return final boolean
     */
	public boolean broadcastCriticalError( String data, String strModuleName, int iModuleLineNumber ) {
		// The three broadcast methods differ only in the ErrorLevel ID; each passes subclass 0 and
		// no byte data.
		return m_inst.broadcastUserEvent( ErrorLevel.getCriticalErrorID(), 0, null, data, strModuleName, iModuleLineNumber );
	}

    /**
     * This will broadcast an Error event to all message listeners.
     *
     * @param data
     * @param strModuleName
     * @param iModuleLineNumber
     * @return final boolean
     */
	public boolean broadcastError( String data, String strModuleName, int iModuleLineNumber ) {
		return m_inst.broadcastUserEvent( ErrorLevel.getNonCriticalErrorID(), 0, null, data, strModuleName, iModuleLineNumber );
	}

    /**
     * This will broadcast a Warning event to all message listeners.
     *
     * @param data
     * @param strModuleName
     * @param iModuleLineNumber
     * @return final boolean
     */
	public boolean broadcastWarning( String data, String strModuleName, int iModuleLineNumber ) {
		return m_inst.broadcastUserEvent( ErrorLevel.getWarningID(), 0, null, data, strModuleName, iModuleLineNumber );
	}

    /**
     * Add a message received listener.
     *
     * @param msgReceivedListener
     *
     * @return    boolean - false if Listener was not added.
     */
	public boolean addMessageReceivedListener( IMessageReceivedListener msgReceivedListener ) {
		// Each add method passes false as the second argument; the remove methods take only the
		// listener.
		return m_inst.addMessageReceivedListener( msgReceivedListener, false );
	}

    /**
     * Add a frameworkListener object that will handle internal framework messages.
     *
     * @param frameworkListener
     * @return true if added the listener successfully; false, otherwise.
     */
	public boolean addFrameworkListener( IFrameworkListener frameworkListener ) {
		return m_inst.addFrameworkListener( frameworkListener, false );
	}

    /**
     * Add a userListener object that will handle instrument errors.
     *
     * @param userListener
     * @return true if added the listener successfully; false, otherwise.
     */
	public boolean addUserListener( IUserListener userListener ) {
		return m_inst.addUserListener( userListener, false );
	}

    /**
     * Remove/delete a previously added listener.
     *
     * @return    boolean - false if Listener was not deleted.
     */
	public boolean removeMessageReceivedListener( IMessageReceivedListener msgReceivedListener ) {
		return m_inst.removeMessageReceivedListener( msgReceivedListener );
	}

    /**
     * remove a previously added frameworkListener object
     *
     * @param frameworkListener
     * @return true if removed the listener successfully; false, otherwise.
     */
	public boolean removeFrameworkListener( IFrameworkListener frameworkListener ) {
		return m_inst.removeFrameworkListener( frameworkListener );
	}

    /**
     * remove a previously added userListener object
     *
     * @param userListener
     * @return true if removed the listener successfully; false, otherwise.
     */
	public boolean removeUserListener( IUserListener userListener ) {
		return m_inst.removeUserListener( userListener );
	}

    /**
     * Broadcast a FrameworkEvent
     *
     * Parameters - refer to FrameworkEvent
     *
     * Returns:
     * @return Return true if the event was broadcast successfully; false, otherwise.
     */
	public boolean broadcastFrameworkEvent( int iId, int iSubclass, byte[] byData, String strDesc, String moduleName, int iModuleLineNumber ) {
		return m_inst.broadcastFrameworkEvent(iId, iSubclass, byData, strDesc, moduleName, iModuleLineNumber);
	}

    /**
     * You need to assign to <code>m_inst</code> an <code>Instrument</code>
     * of some descendant type.
     * This method creates the instrument object  <br>
     */
    public abstract void createInstrument();

    /**
     * This method sets the message terminator of the m_inst object.  <br>
     * <br>
     * @param newMsgTerminator
     * @return         previous message terminator
     */
    public MessageTerminator setMsgTerminator(MessageTerminator newMsgTerminator) {
		return m_inst.setMsgTerminator(newMsgTerminator);
    }

    /**
     * @return the String to use to identify the instrument with any UI.
     *  This method gets the name of the instrument
     */
    public String toString() {
        // Also used as the instrument label text in the connection dialog. Delegates to m_inst,
        // so printing this object throws NullPointerException if createInstrument() left m_inst null.
        return m_inst.getInstrumentName();
    }

    /**
     * @return true if USB is supported by your instrument.
     * @see com.fendador.xdsiii.instrument.Instrument#isUSBSupported
     */
    public boolean isUSBSupported() {
        return m_inst.isUSBSupported();
    }

    /**
     * TCP is not offered by default.
     *
     * @return false.
     */
    public boolean isTCPSupported() {
        // Always false here, regardless of the connectTCPInstrument overloads below, which stay
        // callable; a subclass overrides this to advertise TCP.
        return false;
    }

    /**
     * @return true if serial is supported by your instrument.
     * @see com.fendador.xdsiii.instrument.Instrument#isSerialSupported
     */
    public boolean isSerialSupported() {
        return m_inst.isSerialSupported();
    }

    /**
     * @return the ID presumed for your instrument.
     * @see com.fendador.xdsiii.instrument.Instrument#getUSBDeviceID
     */
    public int getUSBDeviceID() {
        return m_inst.getUSBDeviceID();
    }

    /**
     * @return an array of all the baud rates supported by your instrument.
     * @see com.fendador.xdsiii.instrument.Instrument#getSupportedAllBaudRates
     */
    public Object[] getSupportedBaudRates() {
        return m_inst.getSupportedAllBaudRates();
    }

    /**
     * @return the default baud rate of the instrument, from the list returned
     * by <code>getSupportedBaudRates</code>
     * Returns the supported baud rate entry matching the instrument's default, or null.
     * @see com.fendador.xdsiii.instrument.Instrument#getDefaultBaudRate
     */
    public Object getDefaultBaudRate() {
        // Matches by parsing each entry's text as an int. For example, entries "9600" and "19200"
        // with a default of 19200 return the "19200" entry itself. A null list, or any entry whose
        // text is not an integer, makes the whole call return null rather than skipping that
        // entry. This happens even if a later entry would have matched.
        try {
            Object[] objArray = getSupportedBaudRates();
            // Find the object that matches the default baud rate of the instrument.
            for (int n=0; n<objArray.length; ++n) {
                Object obj = objArray[n];
                if (Integer.parseInt(obj.toString()) == m_inst.getDefaultBaudRate()) {
                    return obj;
                }
            }
            // Null also when no entry equals the instrument's default.
            return null;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * @return and array of all supported protocols
     * @see com.fendador.xdsiii.instrument.Instrument#getSupportedProtocols
     */
    public Object[] getSupportedProtocols() {
        return m_inst.getSupportedProtocols();
    }

    /**
     * @return the default communications protocol presumed by the instrument,
     * from the list returned by <code>getSupportedProtocols</code>
     * Returns the supported protocol option matching the instrument's default, or null on any failure.
     * @see com.fendador.xdsiii.instrument.Instrument#getDefaultProtocol
     */
    public Object getDefaultProtocol() {
        // Every entry must be a CmdOption, and its wrapped object is compared with equals; an
        // entry of another type makes the call return null.
        try {
            Object[] objArray = getSupportedProtocols();
            // Find the object that matches the default protocol of the instrument.
            for (int n=0; n<objArray.length; ++n) {
                CmdOption protocolOption = (CmdOption)objArray[n];
                // A null getObject() throws here and also yields null rather than skipping the
                // entry.
                if (protocolOption.getObject().equals(m_inst.getDefaultProtocol())) {
                    return protocolOption;
                }
            }
            return null;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * @return true if auto baud rate and auto com port is supported by your
     * instrument.
     * @see com.fendador.xdsiii.instrument.Instrument#isAutoBaudRateAndAutoCOMSupported
     */
    public boolean isAutoBaudRateAndAutoCOMSupported() {
        return m_inst.isAutoBaudRateAndAutoCOMSupported();
    }

    /**
     * @return true if auto protocol detection is supported by your instrument.
     * @see com.fendador.xdsiii.instrument.Instrument#isAutoProtocolSupported
     */
    public boolean isAutoProtocolSupported() {
        return m_inst.isAutoProtocolSupported();
    }

    /**
     * @see com.fendador.xdsiii.instrument.Instrument#connectCOMInstrument
     */
    public boolean connectCOMInstrument(String strPort, int iBaudRate, Protocol protocol, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException,InstrumentDataFormattingException {
        // Each normal connect calls createInstrument first. If that assigns a new Instrument,
        // listeners and the message terminator set earlier through this class remain on the
        // previous one.
        createInstrument();
        return m_inst.connectCOMInstrument(strPort, iBaudRate, protocol, strPluginName, iReturnCode);
    }

    /**
     * @see com.fendador.xdsiii.instrument.Instrument#connectCOMInstrumentInBoot
     */
    public boolean connectCOMInstrumentInBoot(String strPort, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException,InstrumentDataFormattingException {
        // Boot-mode connects reuse the current instrument without calling createInstrument.
        return m_inst.connectCOMInstrumentInBoot(strPort, strPluginName, iReturnCode);
    }

    /**
     * @see com.fendador.xdsiii.instrument.Instrument#connectUSBInstrumentInBoot
     */
    public boolean connectUSBInstrumentInBoot(int iDeviceID, String strSN, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException,InstrumentDataFormattingException {
        return m_inst.connectUSBInstrumentInBoot(iDeviceID, strSN, strPluginName, iReturnCode);
    }

    /**
     * @see com.fendador.xdsiii.instrument.Instrument#connectUSBInstrument
     */
    public boolean connectUSBInstrument(int iDeviceID, String strSN, Protocol protocol, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException,InstrumentDataFormattingException {
        createInstrument();
        return m_inst.connectUSBInstrument(iDeviceID, strSN, protocol, strPluginName, iReturnCode);
    }

    /**
     * @see com.fendador.xdsiii.instrument.Instrument#connectTCPInstrument
     */
    public boolean connectTCPInstrument(String strTCPAddress, int iTCPPort, Protocol protocol) throws InstrumentSendAndReceiveException, InstrumentStatusCodeException, InstrumentTimeoutException, InstrumentDataFormattingException
    {
        createInstrument();
        return m_inst.connectTCPInstrument(strTCPAddress, iTCPPort, protocol);
    }

    /**
     * @see com.fendador.xdsiii.instrument.Instrument#connectTCPInstrument
     */
    public boolean connectTCPInstrument(String strTCPAddress, int iTCPPort, Protocol protocol, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
    {
        createInstrument();
        return m_inst.connectTCPInstrument(strTCPAddress, iTCPPort, protocol, strPluginName, iReturnCode);
    }

    /**
     * @see com.fendador.xdsiii.instrument.Instrument#connectCOMInstrument
     */
    public boolean connectCOMInstrument(String strPort, int iBaudRate, Protocol protocol) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException {
        createInstrument();
        return m_inst.connectCOMInstrument(strPort, iBaudRate, protocol);
    }

    /**
     * @see com.fendador.xdsiii.instrument.Instrument#connectCOMInstrumentInBoot
     */
    public boolean connectCOMInstrumentInBoot(String strPort) throws InstrumentSendAndReceiveException, InstrumentTimeoutException,InstrumentDataFormattingException {
        return m_inst.connectCOMInstrumentInBoot(strPort);
    }

    /**
     * @see com.fendador.xdsiii.instrument.Instrument#connectUSBInstrumentInBoot
     */
    public boolean connectUSBInstrumentInBoot(int iDeviceID, String strSN) throws InstrumentSendAndReceiveException, InstrumentTimeoutException,InstrumentDataFormattingException {
        return m_inst.connectUSBInstrumentInBoot(iDeviceID, strSN);
    }

    /**
     * @see com.fendador.xdsiii.instrument.Instrument#connectUSBInstrument
     */
    public boolean connectUSBInstrument(int iDeviceID, String strSN, Protocol protocol) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException {
        createInstrument();
        return m_inst.connectUSBInstrument(iDeviceID, strSN, protocol);
    }

    /**
     * @see com.fendador.xdsiii.instrument.Instrument#verifyInstrument
     */
    public boolean verifyCOMInstrument() {
        // Calls verifyInstrument whatever the transport, not only for COM.
        return m_inst.verifyInstrument();
    }

    /**
     * This method will disconnect the connection and destroy the connection
     * object.  The m_inst object can only be used if the connectCOMInstrument or
     * connectUSBInstrument methods are called again.  <br>
     * <br>
     * Returns:  <br>
     * <br>
     *  @return        false -  the disconnect failed.
     * @see com.fendador.xdsiii.instrument.Instrument#disconnect
     */
    public boolean disconnectAndDestroyConnection() {

        logger.log( Level.INFO, "Disconnecting");

        // A failed disconnect returns early, so destroyConnection is skipped and the connection
        // object is kept.
        if ( m_inst.disconnect() == false ) {
            logger.log( Level.WARNING, "FAILED m_inst.disconnect()");
            return false;
        }

        logger.log(Level.INFO, "Destroying connection");
        m_inst.destroyConnection();

        logger.log(Level.FINE, "Exiting method");

        return true;
    }

	/**
	 * We can determine the best pane to display.  By default, the setup pane is chosen.
	 * This method will return the PaneIndex for the ToolCribPanel to display
	 * when the device is initially plugged in.
	 *
	 * @return PaneIndex
	 */
	public PaneIndex getIndexOfPaneToDisplay() {
		return PaneIndex.SETUP_PANE;
	}

	/**
	 * This method is used to provide the SupportedPanes for the ToolCribPanel to
	 * reference when creating the TabbedPane.
	 *
	 * @return the terminal, XKey and setup panes.
	 */
	public PaneIndex[] getSupportedPanes() {
		// A new array on every call, ordered terminal, XKey, setup, so callers may reorder or
		// change it.
		PaneIndex[] supportedPanes = new PaneIndex[3];
		supportedPanes[0] = PaneIndex.TERM_PANE;
		supportedPanes[1] = PaneIndex.XKEY_PANE;
		supportedPanes[2] = PaneIndex.SETUP_PANE;
		return supportedPanes;
	}

    /**
     * We can display an option setup panel.  By default, we won't use one, so
     * <code>null</code> is returned-
     */
    public JPanel getSetUpPanel(JFrame parent) {
        // Null means no setup panel is offered. Subclasses that have one override this.
        return null;
    }

    /**
     * @return the messages in the exception stack.
     * @see com.fendador.xdsiii.instrument.Instrument#getLastErrorEx
     */
    public String getLastError() {
        return m_inst.getLastErrorEx();
    }

    /**
     * We use a com.fendador.xdsiii.instrument.Instrument, so we do support this
     * feature.
     * Always true for every device unless overridden.
     *
     * @return true.
     */
    public boolean isComLogSupported() {
        return true;
    }

    /**
     * Query for the name of the plugin that is supposed to be loaded for this
     * ToolCribDriver.
     */
    public String getPluginName() {
        // Delegated to m_inst, so the name follows whatever instrument createInstrument last
        // assigned.
        return m_inst.getPluginName();
    }
}
