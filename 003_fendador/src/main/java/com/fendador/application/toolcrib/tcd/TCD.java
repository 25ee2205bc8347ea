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
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This object is the base class for the ToolCrib Devices.
 * Most calls are delegated to the Instrument object held in m_inst.
 */
public abstract class TCD implements ITCD, ITCDecrypter {

    /**
     *  Creates the instrument object through createInstrument().
     */
    public  TCD(){


        // createInstrument() runs while the base constructor is still executing, so a subclass
        // implementation runs before the subclass's own field initializers. Any subclass field it
        // assigns that also has an initializer is reset afterwards.
        createInstrument();

    }

    public String decryptMessage(MessageReceivedEvent xdsEvent){
        // Decodes the raw bytes with the platform default charset. Subclasses override this to
        // interpret status codes and payloads.
        return new String(xdsEvent.getData());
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
    public boolean send(String strCommand){
        // Every command goes to device ID 0 as an asynchronous COMMAND message. The result is
        // whatever sendAsync reports and does not mean a reply was received.
        byte bDeviceID = 0;
        return m_inst.sendAsync(strCommand, bDeviceID, IcpMessageType.COMMAND);
    }

    /**
     * This will broadcast a CriticalError event to all message listeners.
     *
     * @param data
     * @param strModuleName
     * @param iModuleLineNumber
     * @return final boolean
     */
    public boolean broadcastCriticalError(String data, String strModuleName, int iModuleLineNumber){

        // The three broadcast methods differ only in the level ID. The second and third arguments
        // are always 0 and null.
        return m_inst.broadcastUserEvent(ErrorLevel.getCriticalErrorID(), 0, null, data, strModuleName, iModuleLineNumber);

    }

    /**
     * This will broadcast an Error event to all message listeners.
     *
     * @param data
     * @param strModuleName
     * @param iModuleLineNumber
     * @return final boolean
     */
    public boolean broadcastError(String data, String strModuleName, int iModuleLineNumber){

        return m_inst.broadcastUserEvent(ErrorLevel.getNonCriticalErrorID(), 0, null, data, strModuleName, iModuleLineNumber);
    }

    /**
     * This will broadcast a Warning event to all message listeners.
     *
     * @param data
     * @param strModuleName
     * @param iModuleLineNumber
     * @return final boolean
     */
    public boolean broadcastWarning(String data, String strModuleName, int iModuleLineNumber){

        return m_inst.broadcastUserEvent(ErrorLevel.getWarningID(), 0, null, data, strModuleName, iModuleLineNumber);
    }

    /**
     * Add a message received listener.
     *
     * @param msgReceivedListener
     *
     * @return    boolean - false if Listener was not added.
     */
    public boolean addMessageReceivedListener
    (IMessageReceivedListener msgReceivedListener){
        return m_inst.addMessageReceivedListener(msgReceivedListener, false);
    }

    /**
     * Add a frameworkListener object that will handle internal framework messages.
     *
     * @param frameworkListener
     * @return true if added the listener successfully; false, otherwise.
     */
    public boolean addFrameworkListener(IFrameworkListener frameworkListener){
        return m_inst.addFrameworkListener(frameworkListener, false);
    }

    /**
     * Add a userListener object that will handle instrument errors.
     *
     * @param userListener
     * @return true if added the listener successfully; false, otherwise.
     */
    public boolean addUserListener(IUserListener userListener){
        return m_inst.addUserListener(userListener, false);
    }

    /**
     * Remove/delete a previously added listener.
     *
     * @return    boolean - false if Listener was not deleted.
     */
    public boolean removeMessageReceivedListener
    (IMessageReceivedListener msgReceivedListener){

        return m_inst.removeMessageReceivedListener(msgReceivedListener);

    }

    /**
     * remove a previously added frameworkListener object
     *
     * @param frameworkListener
     * @return true if removed the listener successfully; false, otherwise.
     */
    public boolean removeFrameworkListener
    (IFrameworkListener frameworkListener){
        return m_inst.removeFrameworkListener(frameworkListener);
    }

    /**
     * remove a previously added userListener object
     *
     * @param userListener
     * @return true if removed the listener successfully; false, otherwise.
     */
    public boolean removeUserListener
    (IUserListener userListener){
        return m_inst.removeUserListener(userListener);
    }

    /**
     * Broadcast a FrameworkEvent
     *
     * Parameters - refer to FrameworkEvent
     *
     * Returns:
     * @return Return true if the event was broadcast successfully; false, otherwise.
     */
    public boolean broadcastFrameworkEvent(int iId, int iSubclass, byte[] byData, String strDesc, String moduleName, int iModuleLineNumber){
        return  m_inst.broadcastFrameworkEvent(iId, iSubclass, byData, strDesc, moduleName, iModuleLineNumber);
    }

    /**
     * This method creates the instrument object  <br>
     */
    public abstract void createInstrument();

    /**
     * This method sets the message terminator of the m_inst object.  <br>
     * <br>
     * @param newMsgTerminator
     * @return         previous message terminator
     */
    public MessageTerminator setMsgTerminator(MessageTerminator newMsgTerminator){
        return m_inst.setMsgTerminator(newMsgTerminator);
    }

    /**
     *  This method gets the name of the instrument
     *  <br>
     *
     *  Returns:  <br>
     *  <br>
     *  @return        the instrument name.
     */
    public String toString(){
        // Delegates to m_inst, so printing this object throws NullPointerException if
        // createInstrument() left m_inst null.
        return m_inst.getInstrumentName();
    }

    public boolean isUSBSupported()
    {
        return m_inst.isUSBSupported();
    }

    public boolean isTCPSupported()
    {
        // Always false here, whatever m_inst supports. A device that accepts connectTCPInstrument
        // must override this to report it.
        return false;
    }

    public boolean isSerialSupported()
    {
        return m_inst.isSerialSupported();
    }

    public int getUSBDeviceID()
    {
        return m_inst.getUSBDeviceID();
    }

    public Object[] getSupportedBaudRates()
    {
        return m_inst.getSupportedAllBaudRates();
    }

    /**
     * Returns the supported baud rate entry matching the instrument's default, or null.
     */
    public Object getDefaultBaudRate()
    {
        int i;
        Object obj;
        try
        {
            // A null array, a non-numeric entry or a null entry raises an exception, and the catch
            // below turns that into null for the whole search. This happens even if a later entry
            // would have matched.
            Object[] objArray = getSupportedBaudRates();

            for(i=0; i < objArray.length; i++)
            {
                obj = objArray[i];

                // Entries are matched by their text parsed as an int. For example, with entries
                // "9600" and "19200" and a default of 19200, the second entry object itself is
                // returned, not an Integer.
                if(Integer.parseInt(obj.toString()) == m_inst.getDefaultBaudRate())
                {
                    return obj;
                }
            }
            return null;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public Object[] getSupportedProtocols()
    {
        return m_inst.getSupportedProtocols();
    }

    /**
     * Returns the supported protocol option matching the instrument's default, or null on any failure.
     */
    public Object getDefaultProtocol()
    {
        int i;
        CmdOption obj;
        try
        {
            Object[] objArray = getSupportedProtocols();

            for(i=0; i < objArray.length; i++)
            {
                // Every entry must be a CmdOption. Any other type throws ClassCastException, which
                // ends the search with null.
                obj = (CmdOption)objArray[i];
                // A null getObject() throws here and also yields null rather than skipping the
                // entry.
                if(obj.getObject().equals(m_inst.getDefaultProtocol()))
                {
                    return obj;
                }
            }
            return null;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public boolean isAutoBaudRateAndAutoCOMSupported()
    {
        return m_inst.isAutoBaudRateAndAutoCOMSupported();
    }

    public boolean isAutoProtocolSupported()
    {
        return m_inst.isAutoProtocolSupported();
    }

    public boolean connectCOMInstrument(String strPort, int iBaudRate, Protocol protocol, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
    {
        // Connects that take a protocol call createInstrument() first. Listeners and the
        // terminator set on an earlier m_inst stay on that object if a new one is assigned.
        createInstrument();
        return m_inst.connectCOMInstrument(strPort, iBaudRate, protocol, strPluginName, iReturnCode);
    }

    public boolean connectCOMInstrumentInBoot(String strPort, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
    {
        // Boot-block connects reuse the current m_inst without calling createInstrument().
        return m_inst.connectCOMInstrumentInBoot(strPort, strPluginName, iReturnCode);
    }

    public boolean connectUSBInstrumentInBoot(int iDeviceID, String strSN, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
    {
        return m_inst.connectUSBInstrumentInBoot(iDeviceID, strSN, strPluginName, iReturnCode);
    }

    public boolean connectUSBInstrument(int iDeviceID, String strSN, Protocol protocol, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
    {
        createInstrument();
        return m_inst.connectUSBInstrument(iDeviceID, strSN, protocol, strPluginName, iReturnCode);
    }

    public boolean connectTCPInstrument(String strTCPAddress, int iTCPPort, Protocol protocol, String strPluginName, int[] iReturnCode) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
    {
        createInstrument();
        return m_inst.connectTCPInstrument(strTCPAddress, iTCPPort, protocol, strPluginName, iReturnCode);
    }

    public boolean connectCOMInstrument(String strPort, int iBaudRate, Protocol protocol) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
    {
        createInstrument();
        return m_inst.connectCOMInstrument(strPort, iBaudRate, protocol);
    }

    public boolean connectCOMInstrumentInBoot(String strPort) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
    {
        return m_inst.connectCOMInstrumentInBoot(strPort);
    }

    public boolean connectUSBInstrumentInBoot(int iDeviceID, String strSN) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
    {
        return m_inst.connectUSBInstrumentInBoot(iDeviceID, strSN);
    }

    public boolean connectUSBInstrument(int iDeviceID, String strSN, Protocol protocol) throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException
    {
        createInstrument();
        return m_inst.connectUSBInstrument(iDeviceID, strSN, protocol);
    }

    public boolean verifyCOMInstrument()
    {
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
     */
    public boolean disconnectAndDestroyConnection()
    {
        logger.log(Level.INFO, "Disconnecting");
        // destroyConnection() runs only after a successful disconnect. On failure the connection
        // object is kept and false is returned.
        if( !m_inst.disconnect() )
        {
            logger.log(Level.WARNING, "FAILED m_inst.disconnect()");
            return false;
        }
        else
        {
        logger.log(Level.INFO, "Destroying connection");
        m_inst.destroyConnection();

            logger.log(Level.FINE, "Exiting method");
            return true;
        }
    }

    /**
     * This method will return the PaneIndex for the ToolCribPanel to display
     * when the device is initially plugged in.
     *
     * @return PaneIndex
     **/
    public PaneIndex getIndexOfPaneToDisplay() {
        // The setup pane is the one shown first when a device is plugged in.
        return PaneIndex.SETUP_PANE;
    }

    /**
     * This method is used to provide the SupportedPanes for the ToolCribPanel to
     * reference when creating the TabbedPane.
     *
     * @return PaneIndex[]
     **/
    public PaneIndex[] getSupportedPanes() {
        // A fresh array is built on each call, so callers may reorder or change it. The order is
        // terminal, XKEY, setup.
        PaneIndex[] supportedPanes = new PaneIndex[] {
        PaneIndex.TERM_PANE,
        PaneIndex.XKEY_PANE,
        PaneIndex.SETUP_PANE
        };
        return supportedPanes;
    }

    public JPanel getSetUpPanel(JFrame frmParent)
    {
        // Null means this device has no setup panel. Subclasses that have one override this.
        return null;
    }

    public String getLastError()
    {
        return m_inst.getLastErrorEx();
    }

    /**
     * Always true for every device unless overridden.
     */
    public boolean isComLogSupported()
    {   return true;   }

    public String getPluginName(){
        return m_inst.getPluginName();
    }

    /**
     * Assigned by createInstrument(). Almost every method here dereferences it without a null
     * check, so it must be set before any of them is called.
     */
    public Instrument m_inst = null;

    private static Logger logger = Logger.getLogger(TCD.class.getName());

}
