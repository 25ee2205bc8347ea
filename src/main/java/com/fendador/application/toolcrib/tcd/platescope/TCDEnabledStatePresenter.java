/*
 * Forwards each availability change from the model to the view, reading the current value from the
 * model instead of carrying it in the event. It subscribes in its constructor and pushes nothing
 * to the view until the first change.
 */
package com.fendador.application.toolcrib.tcd.platescope;

/**
 * Presenter for enable state of various controls
 */

public class TCDEnabledStatePresenter implements ITCDEnabledStateModelEvents
{
	private final ITCDEnabledStateModel m_model;
	private final ITCDEnabledStateView m_view;

	public TCDEnabledStatePresenter(ITCDEnabledStateModel model, ITCDEnabledStateView view)
	{
		m_model = model;
		m_view = view;
		m_model.subscribeEvents(this);
	}

	public void loadFirmwareAvailabilityChanged()
	{
		// This is the combined value, true only when both model flags are true.
		m_view.setLoadFirmwareAvailability(m_model.getLoadFirmwareAvailability());
	}

	public void tcdAvailabilityChanged()
	{
		m_view.setTCDAvailability(m_model.getTCDAvailability());
	}
}
