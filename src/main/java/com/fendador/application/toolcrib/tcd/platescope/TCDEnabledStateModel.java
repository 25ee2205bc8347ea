/*
 * Keeps two availability flags, both true at first, and tells every subscribed listener when they
 * change. Firmware loading counts as available only when both flags are true, so a change to the
 * TCD flag also sends a firmware event. Listeners are called in subscription order on the caller's
 * thread.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Model for maintaining the TCD enable state, i.e. whether instructions
 * can be sent to the TCD or the firmware can be loaded.
 */

public class TCDEnabledStateModel implements ITCDEnabledStateModel
{
	private boolean m_tcdAvailable = true;
	private boolean m_loadFirmwareAvailable = true;
	private List m_listeners = new ArrayList();

	public void subscribeEvents(ITCDEnabledStateModelEvents listener)
	{
		// Duplicates are not checked; a listener added twice gets each event twice.
		m_listeners.add(listener);
	}

	public void setTCDAvaialble(boolean available)
	{
		m_tcdAvailable = available;
		sendTCDEvent();
		// The firmware result depends on the TCD flag, so listeners must re-read it here too.
		sendLoadFirmwareEvent();
	}

	public void setLoadFirmwareAvaialble(boolean available)
	{
		m_loadFirmwareAvailable = available;
		sendLoadFirmwareEvent();
	}

	public boolean getLoadFirmwareAvailability()
	{
		// Example: TCD false and firmware true gives false; both true gives true.
		return m_tcdAvailable && m_loadFirmwareAvailable;
	}

	public boolean getTCDAvailability()
	{
		return m_tcdAvailable;
	}

	private void sendLoadFirmwareEvent()
	{
		Iterator it = m_listeners.iterator();
		while (it.hasNext())
		{
			ITCDEnabledStateModelEvents events = (ITCDEnabledStateModelEvents) it.next();
			events.loadFirmwareAvailabilityChanged();
		}
	}

	private void sendTCDEvent()
	{
		Iterator it = m_listeners.iterator();
		while (it.hasNext())
		{
			ITCDEnabledStateModelEvents events = (ITCDEnabledStateModelEvents) it.next();
			events.tcdAvailabilityChanged();
		}
	}
}
