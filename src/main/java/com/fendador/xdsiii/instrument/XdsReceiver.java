package com.fendador.xdsiii.instrument;

import com.fendador.xdsiii.IInstrumentConnection;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.MessageReceivedEvent;

import java.util.GregorianCalendar;

/**
 * Class to receive messages from an XDSIII instrument connection.
 */
public class XdsReceiver
{
	private IInstrumentConnection m_instrumentConnection;
	private IMessageReceivedListener m_msgRecvdListener;
	/**
	 * Set by the connection's thread once the data is stored; each waitForData call clears it first.
	 */
	private volatile boolean m_bIsMessageComplete;
	private byte[] m_DataArray;
	private int m_iNumBytesReceived;
	private int m_iStatusCode;

	/**
	 * XdsReceiver constructor.
	 *
	 * @param connection The connection that will be waiting for data.
	 */
	public XdsReceiver(final IInstrumentConnection connection)
	{
		m_instrumentConnection = connection;
	}

	/**
	 * The number of bytes received with the data.
	 *
	 * @return The number of bytes received.
	 */
	public int getNumBytesReceived()
	{
		return m_iNumBytesReceived;
	}

	/**
	 * The data received from the instrument.
	 *
	 * @return The data received.
	 */
	public byte[] getDataReceived()
	{
		return m_DataArray;
	}

	/**
	 * The status code received on the message.
	 *
	 * @return The status code received.
	 */
	public int getStatusCode()
	{
		return m_iStatusCode;
	}

	/**
	 * Fills in the data received from the event and sets a flag indicating the message has been
	 * received.
	 *
	 * @param DataArray The data received.
	 *
	 * @param iStatusCode The status code received from the instrument.
	 */
	void setReceivedData(final byte[] DataArray, final int iStatusCode)
	{
		// A null DataArray throws NullPointerException here.
		m_iNumBytesReceived = DataArray.length;
		m_iStatusCode = iStatusCode;

		m_DataArray = new byte[m_iNumBytesReceived];
		// The caller's array is kept, not copied.
		m_DataArray = DataArray;
		m_bIsMessageComplete = true;
	}

	/**
	 * Waits for the data to be received by the instrument connection object
	 *
	 * @param dTimeoutMilliSecs number of milliseconds to wait for a response before timing out.
	 *
	 * @return true if data was received; false if timeout occured.
	 */
	public boolean waitForData(final double dTimeoutMilliSecs)
	{
		m_bIsMessageComplete = false;
		// Create a message received listener to be added to the instrument
		// connection.
		m_msgRecvdListener = new IMessageReceivedListener()
		{
			public boolean onMessageReceived(final MessageReceivedEvent msgRecvdEvent)
			{
				// Fill in the data
				setReceivedData(msgRecvdEvent.getData(), msgRecvdEvent.getSubClass());
				return true;
			}
		};

		try
		{
			// Add the receiver to the connection as a message listener
			m_instrumentConnection.addMessageReceivedListener(m_msgRecvdListener, true);
		}
		catch (Exception ex)
		{
			// If adding the listener fails, the loop below still waits until the timeout.
			ex.printStackTrace();
		}

		// getTime is in seconds, so the timeout is converted. For example, 2500 ms adds 2.5.
		double dEndTime = getTime() + dTimeoutMilliSecs / 1000.0;

		try
		{
			while (!m_bIsMessageComplete)
			{
				if (getTime() <= dEndTime)
				{
					// Polls about every millisecond; the actual sleep length depends on the
					// operating system.
					Thread.sleep(1);
				}
				else
				{
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			m_instrumentConnection.removeMessageReceivedListener(m_msgRecvdListener);
			return false;
		}

		// Remove the message listener
		m_instrumentConnection.removeMessageReceivedListener(m_msgRecvdListener);

		// Returns true if the message arrived before the listener was removed, even when the
		// deadline passed first.
		return m_bIsMessageComplete;
	}

	double getTime()
	{
		// Wall-clock time, so changes to the system clock shift the deadline. For example, 1500 ms
		// since the epoch gives 1.5.
		GregorianCalendar gregorianCalendar = new GregorianCalendar();
		long lMilliSeconds = gregorianCalendar.getTime().getTime();
		return lMilliSeconds / 1000.0;
	}
}
