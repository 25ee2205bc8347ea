/*
 * Starts the 9XX tool crib. launch builds a fresh InstrumentNinexx, wraps it in a TCDNinexx, and
 * hands that to a FrmToolCrib whose connection dialog shares the same TCD, then shows the frame.
 * An exit listener set through registerExitListener beforehand is attached to each frame launched
 * afterwards.
 */
package com.fendador.application.toolcrib.tcd.motorola68032.ninexx;

import com.fendador.application.toolcrib.DlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.ILaunchable;
import com.fendador.application.toolcrib.tcd.RemoteExitListener;
import com.fendador.xdsiii.instrument.motorola68032.ninexx.InstrumentNinexx;

public class NinexxLauncher implements ILaunchable {

  public String getName() {
    return "9XX";
  }

  public void launch() {
    InstrumentNinexx inst = new InstrumentNinexx();
    TCDNinexx tcd = new TCDNinexx(inst);
    FrmToolCrib frame = new FrmToolCrib(tcd);
    DlgMakeConnection connectDialog = new DlgMakeConnection(tcd, frame);
    frame.setConnectionDialog(connectDialog);
    frame.addExitListener(m_exitListener);
    frame.setupAndShow();
  }

  public void registerExitListener(Object listener) {
    m_exitListener = new RemoteExitListener(listener);
  }

  /**
   * Runs without registering an exit listener, so the frame receives a null m_exitListener.
   */
  public static void main(String[] args) throws Exception {
    NinexxLauncher launcher = new NinexxLauncher();
    launcher.launch();
  }

  ExitListener m_exitListener;
}
