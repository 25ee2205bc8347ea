package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.application.toolcrib.PaneIndex;
import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Tool entry for the DTP94 instrument. Its panel is built on first request and reused afterwards.
 */
public class TCDDTP94 extends TCD
{
    PnlDtp94 m_pnlDtp94;

    public TCDDTP94( InstrumentDtp94 inst )
    {
        super();
        // inst may be null; createInstrument then supplies a new instrument.
        m_inst = inst;
    }

    /**
     * Creates the instrument if none was given.
     */
    public void createInstrument()
    {
        if( null == m_inst )
        {
            m_inst = new InstrumentDtp94();
        }
    }

    /**
     *  @return JPanel specific to this TCD, created on first use.
     */
    public JPanel getSetUpPanel(JFrame frmParent)
    {
        if( null == m_pnlDtp94 )
        {
            // frmParent is used only on this first call, and this TCD is passed as the error
            // sender. m_inst must be an InstrumentDtp94 or the cast throws.
            m_pnlDtp94 = new PnlDtp94( frmParent, this, (InstrumentDtp94)m_inst );
        }

        return m_pnlDtp94;
    }

    /**
     * Returns the panes this TCD supports.
     */
    public PaneIndex[] getSupportedPanes()
    {
        // Each call returns a new array, with the terminal pane first and the setup pane second.
        PaneIndex[] supportedPanes = new PaneIndex[ 2 ];
        supportedPanes[ 0 ] = PaneIndex.TERM_PANE;
        supportedPanes[ 1 ] = PaneIndex.SETUP_PANE;

        return supportedPanes;
    }


}
