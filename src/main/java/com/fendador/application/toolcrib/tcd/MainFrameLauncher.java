/*
 * launch wires one plug-in to a new main window and its connection dialog. main does the same for
 * a TCD class named on the command line, creating it reflectively. The TCD must exist before the
 * frame and dialog that take it.
 */
package com.fendador.application.toolcrib.tcd;

import com.fendador.application.toolcrib.DlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.ITCD;

import java.lang.reflect.Constructor;

/**
 * Opens the ToolCrib main window with the generic connection dialog for a plug-in.
 * <p>
 * <code>main(new String[] {"com.fendador.application.toolcrib.tcd.dtp94.TCDDTP94"})</code> starts
 * a plug-in that has no launcher of its own: the TCD named is built with a null instrument and
 * its createInstrument supplies one.
 */
public class MainFrameLauncher
{
	public void launch(ITCD tcd, ExitListener exitListener)
	{
		// The dialog needs the frame as its parent, and the frame then needs the dialog, so this
		// order of construction is fixed.
		FrmToolCrib frame = new FrmToolCrib(tcd);
		DlgMakeConnection connectDialog = new DlgMakeConnection(tcd, frame);
		frame.setConnectionDialog(connectDialog);
		// main passes null here, so the window runs with no exit listener.
		frame.addExitListener(exitListener);
		// Called last, once the dialog and listener are in place.
		frame.setupAndShow();
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length != 1)
		{
			System.err.println("usage: MainFrameLauncher TCD_CLASS_NAME");
			System.exit(1);
		}
		// An unknown class name throws ClassNotFoundException out of main.
		Class tcdClass = Class.forName(args[0]);
		// Each such TCD has one constructor, taking its instrument; every argument is passed null.
		Constructor constructor = tcdClass.getConstructors()[0];
		// One null per constructor parameter, for example a one-element array for
		// TCDDTP20(InstrumentDTP20). The cast fails if the class is not a TCD.
		TCD tcd = (TCD)constructor.newInstance(new Object[constructor.getParameterTypes().length]);
		// Replaces the null instrument before any connection is made.
		tcd.createInstrument();
		new MainFrameLauncher().launch(tcd, null);
	}
}
