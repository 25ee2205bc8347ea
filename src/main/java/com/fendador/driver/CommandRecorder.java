/*
 * Records the payload of each data-packet framework event into a synchronized in-memory list,
 * ignoring events with any other id. When complete is called, it writes every stored payload in
 * arrival order to the stream opened for the given file name, then empties the list.
 */
package com.fendador.driver;

import com.fendador.utility.IStreamUtility;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.InstrumentConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CommandRecorder implements ICommandRecorder
{
	private IStreamUtility m_streamUtility = null;
	private List m_frameworkEvents;
	public CommandRecorder(IStreamUtility outputStreamUtility)
	{
		m_streamUtility = outputStreamUtility;
		m_frameworkEvents = Collections.synchronizedList(new ArrayList());
	}
	public boolean onFramework(FrameworkEvent frameworkEvent) {
		// only data packets are recorded
		if (frameworkEvent.getId() == InstrumentConnection.DATA_PACKET)
		{
			// The payload is copied, so later changes to the event's array do not alter what was
			// recorded.
			byte[] data = new byte[frameworkEvent.getData().length];
			System.arraycopy(frameworkEvent.getData(), 0, data, 0, data.length);
			m_frameworkEvents.add(data);
		} 
		// Returns true whether or not the event was recorded.
		return true;
	}
	public void complete(String filename)
	{
		OutputStream stream = null;
		try
		{
			stream = m_streamUtility.getOutputStreamForFileName(filename);
			for (int i = 0; i < m_frameworkEvents.size(); i ++)
			{
				stream.write((byte[])m_frameworkEvents.get(i));
			}
		}
		catch (IOException e)
		{
			
		}
		finally
		{
			// Runs in finally, so the recording is discarded even when opening the stream or
			// writing fails; payloads left unwritten after a failed write are lost.
			m_frameworkEvents.clear();
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
}
