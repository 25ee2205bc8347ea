/*
 * Sends an sv command once at once, then once per second for up to twenty seconds, until a reply
 * carries status code zero. A send that returns false leaves the previous status unchanged. If
 * zero never arrives, the last status seen is thrown in a StatusCodeInstrumentException.
 */
package com.fendador.driver;

import com.fendador.xdsiii.IInstrumentConnection;
import com.fendador.xdsiii.IcpMessageType;

import org.apache.log4j.Logger;

public class InstrumentAwakeHelper implements IInstrumentAwakeHelper
{
	private static final Logger logger = Logger.getRootLogger();

	private IInstrumentConnection m_instConnection;
	
	public InstrumentAwakeHelper(IInstrumentConnection instConnection)
	{
		m_instConnection = instConnection;
	}
	
	// polls the instrument until it answers successfully or the timeout elapses
	public void ensureInstrumentIsAwake() throws InstrumentException
	{
		final int successCode = 0;
		final int sleepTime = 1000;
		final int bufferSize = 1024;
		final int commandTimeout = 500;
		final String command = "sv";
		final byte [] recBuffer = new byte [bufferSize];
		final int [] numBytesRec = new int [1];
		final int [] statusCode = new int[1];
		// -1 means no exchange has succeeded yet, and it is the code thrown when every send fails.
		int currentStatus = -1;
		byte deviceId = 0;
		long timeout = 20000;
		long startTime = System.currentTimeMillis(); 
		if (m_instConnection.sendAndReceive(command,deviceId, IcpMessageType.COMMAND,recBuffer, commandTimeout, numBytesRec,statusCode))
		{
			currentStatus = statusCode[0];
		}
		// Elapsed time is checked before each sleep, so the last attempt can start about one
		// second past the 20 s limit and then wait its 500 ms command timeout.
		while (currentStatus != successCode && (System.currentTimeMillis() - startTime) < timeout) 
		{
			{
				try
				{
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					logger.debug("Failed sleeping",e);
				}
				if (m_instConnection.sendAndReceive(command,deviceId, IcpMessageType.COMMAND,recBuffer, commandTimeout, numBytesRec,statusCode))
				{
					currentStatus = statusCode[0];
				}
			}
		}
		if (currentStatus != successCode)
		{
			StatusCodeInstrumentException ex = new StatusCodeInstrumentException(currentStatus);
			logger.debug(ex);
			throw ex;
		}
	}
}
