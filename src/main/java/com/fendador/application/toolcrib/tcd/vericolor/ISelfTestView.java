/*
 * Self test view: the hook that starts the test and the parent for its dialogs.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import java.awt.Component;
import java.awt.event.ActionListener;

public interface ISelfTestView
{
	public void addPerformSelfTestListener(ActionListener a);
	public Component getDialogParent();
}
