/*
 * Builds and shows the tool crib frame. It creates an InstrumentATSII, wraps it in TCDATSII, gives
 * that to both the frame and the connection dialog, and passes on any exit listener registered
 * earlier.
 */
package com.fendador.application.toolcrib.tcd.atsii;

import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.ILaunchable;
import com.fendador.application.toolcrib.tcd.RemoteExitListener;
import com.fendador.xdsiii.instrument.atsii.InstrumentATSII;

public class IntellitraxLauncher implements ILaunchable {
	
	TCDIntellitraxResourceBundle m_strings = new TCDIntellitraxResourceBundle();
	ExitListener m_exitListener;

	public String getName() {
		return m_strings.getString("pnl.launcher.name");
	}

	public void launch()
	{
		InstrumentATSII inst = new InstrumentATSII();
		TCDATSII tcd = new TCDATSII(inst);
		FrmToolCribIntelliTrax frame = new FrmToolCribIntelliTrax(tcd);
		DlgConnectionIntellitrax connectDialog = new DlgConnectionIntellitrax(tcd, frame);

		frame.setConnectionDialog(connectDialog);
		// registerExitListener must run before launch for a listener to reach the frame; main
		// never calls it, so null is passed there.
		frame.addExitListener(m_exitListener);
		frame.SetXKeyVisible(false);
		frame.setupAndShow();
	}

	public void registerExitListener(Object remoteListener) {
		m_exitListener = new RemoteExitListener(remoteListener);
		
	}

	public static void main(String[] args) throws Exception {
		IntellitraxLauncher launcher = new IntellitraxLauncher();
		launcher.launch();
	}

}
