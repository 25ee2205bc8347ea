/*
 * Toolcrib driver for the DS22 variant of the DTP22 family. It holds an InstrumentDS22 in the
 * inherited m_inst field, either given at construction or created lazily, and builds the common
 * PnlDtp22 set-up panel around it. Panel construction failures are broadcast as critical errors
 * and produce a null panel.
 */
package com.fendador.application.toolcrib.tcd.dtp22.ds22;

import com.fendador.application.toolcrib.tcd.dtp22.PnlDtp22;
import com.fendador.application.toolcrib.tcd.dtp22.TCDDtp22;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22;
import com.fendador.xdsiii.instrument.dtp22.ds22.InstrumentDS22;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This is the Toolcrib device driver for the DS22
 * 
 */
public class TCDDS22 extends TCDDtp22{

    
    //************************************
    // Constructors/Destructor
    //************************************
    /**
     * Constructor
     */
    public TCDDS22(InstrumentDS22 inst){
        super();
        // A null argument is allowed here; createInstrument fills the gap with a fresh
        // InstrumentDS22.
        m_inst = inst;
    }

    //************************************
    // Public Methods
    //************************************
    
    public void createInstrument(){
        // Only creates when m_inst is empty, so an existing instrument is never replaced by
        // repeated calls.
        if(m_inst == null){
            m_inst = new InstrumentDS22();
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.fendador.application.toolcrib.tcd.dtp22.TCDDtp22#getSetUpPanel(javax.swing.JFrame)
     */
    public JPanel getSetUpPanel(JFrame frmParent) {
        try {
            // The cast requires m_inst to be a DTP22-family instrument; the panel is handed this
            // driver plus that instrument.
            return new PnlDtp22(frmParent, this, (InstrumentDtp22)m_inst);
        } catch (InstrumentException ie) {
            SourceCode sc = new SourceCode();
            // On InstrumentException the error is broadcast with SourceCode's module name and
            // line, and null comes back instead of a panel.
            broadcastCriticalError("An error occured while attempting to initialize the DTP22 instrument.", sc.getModuleName(), sc.getModuleLineNumber());
            ie.printStackTrace();
            return null;
        }
    }
}
