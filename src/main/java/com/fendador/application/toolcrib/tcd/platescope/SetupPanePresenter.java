/*
 * Links the setup pane's model and view in both directions: a tab change in the view becomes a
 * selectTab on the model, and a tab update from the model is pushed to the view. It subscribes to
 * both in its constructor.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public class SetupPanePresenter implements ISetupPaneViewEvents, ISetupPaneModelEvents
{
	private final ISetupPaneModel m_model;
	private final ISetupPaneView m_view;

	public SetupPanePresenter(ISetupPaneModel model, ISetupPaneView view)
	{
		m_model = model;
		m_view = view;
		m_model.subscribe(this);
		m_view.subscribe(this);
	}
	
	public void selectedTabChanged()
	{
		m_model.selectTab(m_view.getSelectedIndex());
	}

	public void update()
	{
		// Passes the model's current array; the view then shows those tabs.
		m_view.setTabs(m_model.getTabs());
	}
}
