/*
 * Adapts an InstrumentNinexx to the tool crib's TCD contract, supplying TCP support and the
 * PnlNinexx set-up panel. getSetUpPanel casts m_inst, which both the constructor and
 * createInstrument set to an InstrumentNinexx.
 */
package com.fendador.application.toolcrib.tcd.motorola68032.ninexx;

import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.motorola68032.ninexx.InstrumentNinexx;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TCDNinexx extends TCD {

  public TCDNinexx(InstrumentNinexx inst) {
    m_inst = inst;
  }

  public void createInstrument() {
    m_inst = new InstrumentNinexx();
  }

  public boolean isTCPSupported() {
    return true;
  }

  public JPanel getSetUpPanel(JFrame frmParent) {
    try {
      return new PnlNinexx(frmParent, this, (InstrumentNinexx) m_inst);
    } catch (InstrumentException ie) {
      SourceCode sc = new SourceCode();
      // %s becomes the instrument's model. After the broadcast, the method falls through and
      // returns null instead of a panel.
      String strMsg = new PrintfFormat("An error occured while attempting to initialize the %s instrument.").sprintf(m_inst.getInstrumentModel());
      broadcastCriticalError(strMsg, sc.getModuleName(), sc.getModuleLineNumber());
      ie.printStackTrace();
    }
    return null;
  }
}
