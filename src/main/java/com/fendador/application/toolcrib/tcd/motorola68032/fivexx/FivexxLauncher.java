/*
 * Starts the Tool Crib for the 5XX instrument. launch wraps a new InstrumentFivexx in a TCDFivexx
 * and opens a FrmToolCrib on it with a connection dialog and an exit listener attached, then shows
 * it; main simply calls launch.
 */
package com.fendador.application.toolcrib.tcd.motorola68032.fivexx;

import com.fendador.application.toolcrib.DlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.ILaunchable;
import com.fendador.application.toolcrib.tcd.RemoteExitListener;
import com.fendador.xdsiii.instrument.motorola68032.fivexx.InstrumentFivexx;

/**
 * Launches the Tool Crib for the 5xx instruments
 */
public class FivexxLauncher implements ILaunchable
{
  public String getName()
  {
	return "5XX";
  }
  
  public void launch()
  {
	   InstrumentFivexx inst = new InstrumentFivexx();
	   TCDFivexx tcd = new TCDFivexx(inst);
	   FrmToolCrib frame = new FrmToolCrib(tcd);
	   frame.setReflectanceConverstionEnabledInXKey(true);
	   DlgMakeConnection connectDialog = new DlgMakeConnection(tcd, frame);
	   frame.setConnectionDialog(connectDialog);
	   // m_exitListener is only assigned by registerExitListener, so that call must come before
	   // launch or the field is still null here.
	   frame.addExitListener(m_exitListener);
	   frame.setupAndShow();
  }
  
  public void registerExitListener(Object listener)
  {
	  m_exitListener = new RemoteExitListener(listener);
  }

  public static void main(String[] args) throws Exception
  {
	  new FivexxLauncher().launch();
  }
  
  ExitListener m_exitListener;
}
