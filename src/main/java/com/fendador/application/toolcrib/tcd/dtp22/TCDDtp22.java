/*
 * Turns received instrument messages into text and starts follow-up work for them, and builds the
 * DTP22 setup panel. decryptMessage checks each message's status code and protocol: a bad status
 * code starts a SwingWorker that broadcasts the instrument error, and a completed manual
 * measurement starts one that broadcasts the decrypted measurement. getSetUpPanel gives PnlDtp22
 * this object as its error sender. Both workers are kept in the single m_worker field.
 */
package com.fendador.application.toolcrib.tcd.dtp22;

import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.MessageReceivedEvent;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
  <br>
 * ToolCrib device for the DTP22 instrument.
 */
public abstract class TCDDtp22 extends TCD{


    /**
     * Reports status code errors and, when a manual measurement has completed,
     * starts the decryption of the measurement on a worker thread.
     *
     * @return the received data as text
     */
    public String decryptMessage(MessageReceivedEvent xdsEvent)
    {
        final byte[] byDataArray = xdsEvent.getData();
        // With no data there is nothing to check, so no worker starts and the empty string is
        // returned.
        if(byDataArray == null)
        {
            return "";
        }
        // The event's subclass carries the instrument status code, and InstrumentResponse pairs it
        // with the data text to judge it.
        final int iStatusCode = xdsEvent.getSubClass();
        InstrumentResponse instResp = new InstrumentResponse(new String(byDataArray), iStatusCode);
        // The completion marker depends on the protocol, so the current one is read before the
        // data is classified.
        Protocol currentProtocol = ((InstrumentEx)m_inst).getCurrentProtocol();

        if(!instResp.isStatusCodeOk())
        {
            // The error broadcast runs in the worker's construct(), not in this call, and the new
            // worker replaces any earlier one held in m_worker.
            m_worker =
                new SwingWorker(){            public Object construct(){
                  System.out.println("Start processing status code error in decryptMessage().");
                  ((InstrumentEx)m_inst).broadcastInstrumentError(iStatusCode);
                  return "Ok";
                }
                public void finished(){System.out.println("End of processing status code error in decryptMessage().");}
            };
            m_worker.start();
        }
        else if((currentProtocol == Protocol.RCI && byDataArray.length == 0) ||
                 (currentProtocol == Protocol.ICP && byDataArray.length == 1 && byDataArray[0] == 0))
        {
            // Reached only with a good status code. RCI marks a finished manual measurement with
            // an empty array, and ICP with exactly one zero byte, so {0} matches under ICP but
            // {0,0} does not.
            m_worker =
                new SwingWorker(){            public Object construct(){
                  try
                  {
                      System.out.println("Manual measurment complete.  Start decryption process.  broadcastDecryptedMeasurement() called.");
                      ((InstrumentDtp22)m_inst).broadcastDecryptedMeasurement();
                  }
                  catch(InstrumentSendAndReceiveException exception)
                  {
                      SourceCode sc = new SourceCode();
                      ((InstrumentEx)m_inst).broadcastCriticalError("An error occured attempting to get the current measurement data.", sc.getModuleName(), sc.getModuleLineNumber());
                      // Send/receive and timeout failures become critical-error broadcasts, and
                      // the worker returns "Exception" instead of "Ok".
                      return "Exception";
                  }
                  catch(InstrumentTimeoutException exception)
                  {
                      SourceCode sc = new SourceCode();
                      ((InstrumentEx)m_inst).broadcastCriticalError("A timeout error occured attempting to get the current measurement data.", sc.getModuleName(), sc.getModuleLineNumber());
                      return "Exception";
                  }
                  return "Ok";
                }
                public void finished(){System.out.println("Decryption process complete.");}
            };
            m_worker.start();
        }
        // The data is returned in every non-null case, whether or not a worker was started.
        return new String(xdsEvent.getData());
    }

    /**
     * This method will return the ToolCribPanel contained within this object.
     * This is to allow the consumer to create the View by calling this method.
     *
     * @return JPanel
     */
    public JPanel getSetUpPanel(JFrame frmParent)
    {
        try
        {
            return new PnlDtp22(frmParent, this, (InstrumentDtp22)m_inst);
        }
        catch(InstrumentException ie)
        {
            SourceCode sc = new SourceCode();
            broadcastCriticalError("An error occured while attempting to initialize the DTP22 instrument.", sc.getModuleName(), sc.getModuleLineNumber());
            ie.printStackTrace();
            // A failed panel build has already been broadcast as a critical error, so callers must
            // handle a null panel.
            return null;
        }
    }
    private SwingWorker m_worker = null;

}
