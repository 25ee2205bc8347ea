/*
 * Lets CopyLogsPresenter hook the copy-logs action and parent its dialogs on this view.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import java.awt.Component;
import java.awt.event.ActionListener;

public interface ICopyLogsView
{
	void addCopyLogsListener(ActionListener actionListener);
	Component getDialogParent();
}
