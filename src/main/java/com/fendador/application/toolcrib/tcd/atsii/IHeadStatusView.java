package com.fendador.application.toolcrib.tcd.atsii;

import java.awt.event.ActionListener;

/**
 * View contract driven by HeadStatusPresenter: two button listeners, an enable switch and a busy
 * cursor.
 */
public interface IHeadStatusView 
{
	void addCheckStatusListener(ActionListener listener);
	void addReplaceCalListener(ActionListener listener);

	void enableUI(boolean isEnabled);	
	void turnOnWaitCursor();
	void turnOffWaitCursor();
}
