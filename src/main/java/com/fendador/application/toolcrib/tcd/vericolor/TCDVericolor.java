/*
 * Vericolor entry point of the toolcrib: it holds the BasicInstrument, builds the setup panel on
 * demand and passes the instrument's initialization errors to user listeners. getSetUpPanel
 * creates the InstrumentVericolor model, the three tab panels, the top panel, one shared scheduler
 * and dialog shower, and the presenters that link model and views, then calls load. Later calls
 * reuse the panel already built but run init again. The init-error helpers treat a null instrument
 * as having no errors.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.vericolor.BasicInstrument;
import com.fendador.xdsiii.instrument.vericolor.ErrorMessage;
import com.fendador.xdsiii.instrument.vericolor.IBasicInstrument;
import com.fendador.xdsiii.instrument.vericolor.InstrumentVericolor;

import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TCDVericolor extends TCD
{
    // 
    //Variables
    // 
    // Toplevel JPanel loaded with everything in the app
    PnlVericolor             m_setupPanel;

    // 
    //Constructors
    // 
    public TCDVericolor(BasicInstrument inst) {
        // May be null; createInstrument then supplies a new BasicInstrument.
        m_inst = inst;
    }	

    /**
     * Creates an instrument only when none was passed in, so an existing one is kept.
     */
    public void createInstrument() {
        if(m_inst == null) {
            m_inst = new BasicInstrument();
        }
    }

    /**
     * Registers the listener through TCD. Any pending init errors are then broadcast as driver
     * errors and cleared, so a later call does not send them again.
     */
    public boolean addUserListener(IUserListener userListener) {
        boolean retval = super.addUserListener(userListener);
		
        //forward any driver initialization errors to the listeners, then clear them
        if(hasInitErrors()==true) {
            Iterator it = getInitErrors().iterator();
            ErrorMessage msg = null;
            while(it.hasNext()) {
                // Entries must be ErrorMessage objects, or this cast fails.
                msg = (ErrorMessage)it.next();
                ((BasicInstrument)m_inst).broadcastDriverError(msg.getMessageWithStatusCode(), msg.getSourceCode().getModuleName(), msg.getSourceCode().getModuleLineNumber());
            }
            clearInitErrors();
        }	
        return retval;
    }

    // 
    //getSetUpPanel(frmParent)
    // 
    public JPanel getSetUpPanel(JFrame frmParent) {
        // The panel is built only once. If an earlier build failed, m_setupPanel is still null and
        // this call tries again.
        if(m_setupPanel == null) {
            try {
                InstrumentVericolor vericolor = new InstrumentVericolor((IBasicInstrument)m_inst);
                PnlConfiguration configPanel = new PnlConfiguration();
                PnlCalibration calPanel = new PnlCalibration();
                PnlFirmwareLoader firmwarePanel = new PnlFirmwareLoader();
                // The scheduler disables this top panel, so work started from any tab locks all
                // the tabs.
                m_setupPanel = new PnlVericolor(this, (BasicInstrument)m_inst, configPanel, calPanel, firmwarePanel);
				IWorkScheduler sched = new ThreadedWorkScheduler(m_setupPanel);
				IDialogShower shower = new DialogShower();
				ICopyLogsModel copyLogsModel = new CopyLogsModel();
				// The presenters are not kept in fields; SelfTestPresenter stays reachable through
				// the listener it adds to its view.
				ConfigurationPresenter cfgPres = new ConfigurationPresenter(vericolor, configPanel, shower, sched);
				// configPanel is the self test's view, so the self test is started from the
				// configuration tab.
				SelfTestPresenter selfTestPres = new SelfTestPresenter( shower, sched, vericolor, configPanel);
				CalibrationPresenter calPres = new CalibrationPresenter(vericolor, calPanel, sched);
				FirmwareLoaderPresenter firmPres = new FirmwareLoaderPresenter(vericolor, firmwarePanel, sched);
				CopyLogsPresenter copyPres = new CopyLogsPresenter(copyLogsModel, configPanel, shower);

				cfgPres.load();
            } catch(InstrumentException ie) {
                SourceCode sc = new SourceCode();
                broadcastCriticalError("An error occured while attempting to initialize the Vericolor instrument.", sc.getModuleName(), sc.getModuleLineNumber());
                ie.printStackTrace();
                m_setupPanel = null;
            }
        }  
        
        // init must be called after everything is built within PnlVericolor
        if(m_setupPanel!=null) {
            m_setupPanel.init();
        }
        return m_setupPanel;
    }	
    /**
     * Returns false when there is no instrument yet.
     */
    public boolean hasInitErrors() {
        BasicInstrument inst = ((BasicInstrument)m_inst);
        if(inst!=null) {
            return inst.hasInitErrors();
        }
        return false;
    }
    /**
     * Returns null, not an empty list, when there is no instrument; addUserListener checks
     * hasInitErrors before calling this.
     */
    public List getInitErrors() {
        BasicInstrument inst = ((BasicInstrument)m_inst);
        if(inst!=null) {
            return inst.getInitErrors();
        }
        return null;
    }
    public void clearInitErrors() {
        BasicInstrument inst = ((BasicInstrument)m_inst);
        if(inst!=null) {
            inst.clearInitErrors();
        }	
    }
}
