/*
 * Gives the Tool Crib its 5xx-specific behaviour: it holds an InstrumentFivexx, reports TCP as
 * supported, and builds a PnlFivexx as its setup panel. If building that panel fails, it
 * broadcasts an error and returns null.
 */
package com.fendador.application.toolcrib.tcd.motorola68032.fivexx;

import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.util.PrintfFormat;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.motorola68032.fivexx.InstrumentFivexx;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TCDFivexx extends TCD
{
  public TCDFivexx(InstrumentFivexx inst)
  {
    m_inst = inst;
  }

  public void createInstrument()
  {
    // Keeps an instrument passed to the constructor and only creates one when none was given.
    if(m_inst == null) m_inst = new InstrumentFivexx();
  }

  public boolean isTCPSupported()
  {
    return true;
  }

  public JPanel getSetUpPanel(JFrame frmParent)
  {
    try
    {
       return new PnlFivexx(frmParent, this, (InstrumentFivexx)m_inst);
    }
    catch(InstrumentException ie)
    {
      SourceCode sc = new SourceCode();
      String strMsg = new PrintfFormat("An error occured while attempting to initialize the %s instrument.").sprintf(m_inst.getInstrumentModel());
      broadcastCriticalError(strMsg, sc.getModuleName(), sc.getModuleLineNumber());
      ie.printStackTrace();
      // Callers get null rather than an exception, so they must handle a missing panel.
      return null;
    }
  }
}
