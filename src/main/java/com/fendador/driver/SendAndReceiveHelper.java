package com.fendador.driver;

import com.fendador.xdsiii.IInstrumentConnection;
import com.fendador.xdsiii.IcpMessageType;

import java.util.logging.Logger;

/**
 * Concrete implementation of ISendAndReceiveHelper interface.
 *
 */
class SendAndReceiveHelper implements ISendAndReceiveHelper
{
    public static final int DEFAULT_TIMEOUT = 500;
    /**
     * The receive buffer is 10240 bytes.
     */
    public static final int DEFAULT_REC_BUFFER_SIZE = 10 * 1024;
    /**
     * This uses java.util.logging, not log4j, so the log4j properties file does not configure this
     * logger.
     */
    private static Logger logger = Logger.getLogger(SendAndReceiveHelper.class.getName());
    private IInstrumentConnection m_instConnection;
    private IInstrumentAwakeHelper m_instAwakeHelper;

    /**
     * Construct a SendAndReceiveHelper without a connection.
     */
    protected SendAndReceiveHelper()
    {
    }

    /**
     * Construct a SendAndReceiveHelper with a connection interface.
     *
     * @param instConnection instrument connection
     * @param instAwakeHelper awake helper
     */
    public SendAndReceiveHelper(IInstrumentConnection instConnection, IInstrumentAwakeHelper instAwakeHelper) 
    {
        m_instConnection = instConnection;
        m_instAwakeHelper = instAwakeHelper;
    }
    
    /**
     * Sends the specified command and receives a response, with default values.
     *
     * Sends the specified command and waits for and returns a response from
     * the associated instrument via the current instrument connection. The
     * raw response from the instrument will be returned.
     *
     * @param command command
     *
     * @return response
     *
     * @throws InstrumentException if an error occurs sending or receiving
     *                             the instrument command.
     */
    public byte[] sendAndReceive(String command) throws InstrumentException 
    {
        logger.info("Entering with command: " + command);
        
        byte[] resultBuffer = sendAndReceive(command, DEFAULT_TIMEOUT, DEFAULT_REC_BUFFER_SIZE);
        
        logger.info("Exiting");
        
        return resultBuffer;
    }

    /**
     * Sends the specified command and receives a response.
     *
     * Sends the specified command and waits for and returns a response from
     * the associated instrument via the current instrument connection. The
     * raw response from the instrument will be returned.
     *
     * @param command command
     * @param timeout operation timeout
     * @param recBufferSize response size
     *
     * @return response
     *
     * @throws InstrumentException if an error occurs sending or receiving
     *                             the instrument command.
     */
    public byte[] sendAndReceive(String command, int timeout, int recBufferSize)
                    throws InstrumentException 
    {

        logger.info("Entering with command: " + command + " timeout: " + timeout + 
            " recBufferSize: " + recBufferSize);

        logger.info("SendAndReceiveHelper IC=" + m_instConnection);
        
        // Wakes the instrument before every command.
        m_instAwakeHelper.ensureInstrumentIsAwake();

        final byte[] recBuffer = new byte[recBufferSize];

        // Single-element arrays act as out parameters that the connection fills in.
        int[] numBytesRec = new int[1];
        int[] statusCode = new int[1];
        byte deviceId = 0;
        if (!m_instConnection.sendAndReceive(command, deviceId, IcpMessageType.COMMAND, 
                                         recBuffer, timeout, numBytesRec, statusCode))
        {
            // The library's last error is read here only, before the exception is thrown.
            logLastError();

            throw new InstrumentException("Error sending command " + command + ".");
        }

        // Double-check the status code the instrument returned.
        if (statusCode[0] != StatusCodes.STATUSCODE_OK)
        {
            StatusCodeInstrumentException ex = new StatusCodeInstrumentException(statusCode[0]);
            logger.info("Received bad status code: " + ex.getMessage());
            throw ex;
        }

        // Copies only the bytes received. For example, 12 bytes out of 10240 give a 12-byte array.
        // An empty reply gives an empty array, not null.
        final byte[] resultBuffer = new byte[numBytesRec[0]];
        System.arraycopy(recBuffer, 0, resultBuffer, 0, resultBuffer.length);
        // The whole reply is decoded and logged at info level on every call.
        logger.info("Exiting with result buffer of " + resultBuffer.length +
            " bytes: " + new String(resultBuffer).trim());
        return resultBuffer;
    }
    
    /**
     * Logs the last error code and subclass from the library.
     */
    private void logLastError()
    {
        // Output the last error if there is any.
        int[] errorIds = new int[1];
        int[] errorSubclassIds = new int[1];
        // If the library reports no last error, nothing is logged.
        if (m_instConnection.getLastError(errorIds, errorSubclassIds))
        {
            logger.info("Last XDSIII error was ID: " + errorIds[0] +
                " Subclass: " + errorSubclassIds[0]);
        }
    }
}
