/*
 * Holds the setup pane's tab pages and a single listener; setTabs stores the array and tells the
 * listener, and selectTab forwards a selection to the chosen page.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public class SetupPaneModel implements ISetupPaneModel
{
	private ISetupPaneModelEvents m_listener;
	private IPageTab[] m_tabs;

	public void subscribe(ISetupPaneModelEvents listener)
	{
		// Only one listener is kept; a second subscribe replaces the first.
		m_listener = listener;
	}

	public void selectTab(final int index)
	{
		// Clearing the tabs leaves no tab selected (index -1).
		if (index >= 0)
		{
			// The index must lie within the array last passed to setTabs.
			m_tabs[index].selected();
		}
	}

	public IPageTab[] getTabs()
	{
		return m_tabs;
	}

	public void setTabs(IPageTab[] tabs)
	{
		m_tabs = tabs;
		if (m_listener != null)
		{
			m_listener.update();
		}
	}
}
