/*
 * Binds the SDK instrument to the plug-in framework: the instrument comes from the constructor or
 * from createInstrument, and getSetUpPanel wraps whichever one m_inst holds in an event log panel.
 */
package com.fendador.application.toolcrib.tcd.xdsiiisdk;

import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.xdsiii.instrument.xdsiiisdk.InstrumentXdsIIISdk;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The SDK plug-in: a plain instrument whose setup pane is the event log of its connection.
 * It has no launcher; MainFrameLauncher starts it by class name.
 */
public class TCDSdk extends TCD {

  public TCDSdk(InstrumentXdsIIISdk inst) {
    m_inst = inst;
  }

  public void createInstrument() {
    m_inst = new InstrumentXdsIIISdk();
  }

  /**
   * Built after each connection, so the log listens to the instrument that connection made.
   */
  public JPanel getSetUpPanel(JFrame frmParent) {
    // The cast requires m_inst to be an InstrumentXdsIIISdk, which both the constructor and
    // createInstrument store.
    return new PnlEventLog((InstrumentXdsIIISdk) m_inst);
  }
}
