package com.fendador.driver;

import com.fendador.xdsiii.IInstrumentConnection;
import com.fendador.xdsiii.IcpMessageType;

import java.util.logging.Logger;

/**
 * Concrete send request implementation.
 *
 */
public class SendPlateScopeRequest implements ISendPlateScopeRequest
{
    private static Logger logger = Logger.getLogger(SendPlateScopeRequest.class.getName());

    private final IInstrumentConnection m_instrumentConnection;
    /**
     * This helper and its awake helper are built here, separate from the ones the factory builds
     * for the driver.
     */
    private SendAndReceiveHelper m_sarHelper;

    /**
     * Construct with an instrument connection.
     *
     * @param instrumentConnection the instrument connection
     */
    public SendPlateScopeRequest(IInstrumentConnection instrumentConnection)
    {
        m_instrumentConnection = instrumentConnection;
        
        logger.info("SendPlateScopeRequest constructed with IC=" + m_instrumentConnection);

        m_sarHelper = new SendAndReceiveHelper(
                m_instrumentConnection, 
                new InstrumentAwakeHelper(m_instrumentConnection));
    }

    /**
     * Enter programming mode.
     *
     * @param driver the platescope driver.
     *
     * @return whether the enter command was sent correctly
     * @throws InstrumentException when an error occurs.
     */
    public boolean enterProgrammingMode(IPlateScopeDriver driver) throws InstrumentException
    {
        logger.info("About to enter programming mode");
        boolean result = false;
        
        // Returns false without sending if the driver is not connected.
        if (driver.isConnected())
        {
            logger.info("Driver is connected. IC=" + m_instrumentConnection.toString());
            // Sent with sendAsync, without waiting for a reply and without the awake step used by
            // sendAndReceive.
            result = m_instrumentConnection.sendAsync("ns", (byte)0, 
                                                      IcpMessageType.COMMAND);
            logger.info("Should be in programming mode. Result=" + String.valueOf(result));
        }

        return result;
    }
    
    /**
     * Send an immediate command.
     *
     * @param command command to send
     *
     * @return whether the command was sent correctly
     */
    public boolean sendCommand(String command)
    {
        // 4000 is the response buffer size, not a timeout.
        String result = sendAndReceive(command, 4000);

        logger.info("Send Command: " + command + " with result of " + result);

        // True for any reply with an OK status, including an empty one. The reply text is not
        // checked.
        return result != null;
    }
    
    /**
     * Send a command and wait for response.
     *
     * @param command command to send
     * @param responseSize the maximum command response size
     *
     * @return the command response
     */
    public String sendAndReceive(String command, int responseSize)
    {
        try 
        {
            // Uses a fixed timeout of 5000 instead of the helper's default of 500.
            byte[] bytes = m_sarHelper.sendAndReceive(command, 5000, responseSize);

            if (bytes == null)
            {
                logger.severe("Null array received from sendAndReceive");
                return null;
            }
            return new String(bytes).trim();
        } 
        catch (InstrumentException e) 
        {
            // Every InstrumentException, including a bad status, becomes null here, and only its
            // message is logged.
            logger.severe ("Caught Exception: " + e.getMessage());
            return null;
        }
    }
}
