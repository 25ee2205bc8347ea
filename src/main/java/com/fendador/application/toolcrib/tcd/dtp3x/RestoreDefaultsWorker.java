/*
 * Restores factory defaults on a DTP3x instrument for its set-up panel as a SwingWorker job.
 * construct puts the panel and its config and info sub-panels into a busy state, disables the
 * controls, restores the defaults and reloads the UI, returning "Ok" or "Exception". finished
 * re-enables the controls and clears the busy state. The worker reads the panel's m_inst,
 * m_pnlInstrumentConfig and m_pnlInstrumentInfo fields directly, so all three must be set first.
 */
package com.fendador.application.toolcrib.tcd.dtp3x;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

class RestoreDefaultsWorker extends SwingWorker{
    /**
     * The set-up panel this worker acts on
     */
    private final PnlDTP3xSetUp panel;

    RestoreDefaultsWorker(PnlDTP3xSetUp panel){
        super();
        this.panel = panel;
    }
    
    public Object construct(){
        Object result = null;

        // Busy cursors and the busy event come before the controls are disabled, so the whole
        // restore runs under a visible wait state.
        panel.turnOnWaitCursor();
    	panel.m_pnlInstrumentConfig.turnOnWaitCursor();
    	panel.m_pnlInstrumentInfo.turnOnWaitCursor();
        
        panel.m_inst.broadcastBusyStartedEvent();

        //disables controls
        panel.enableUI(false);

    	try{
    	    panel.m_inst.restoreFactoryDefaults();
    	    // The UI is reloaded only when the restore succeeds, so the controls show the new
    	    // default settings.
    	    panel.initUI();
    	    result = "Ok";
    	} catch(InstrumentSendAndReceiveException e){
    	    SourceCode sc = new SourceCode();
    	    panel.m_inst.broadcastCriticalError("An error occured attempting to restore the factory defaults.", sc.getModuleName(), sc.getModuleLineNumber());
    	    result = "Exception";
    	} catch(InstrumentTimeoutException e){
    	    SourceCode sc = new SourceCode();
    	    panel.m_inst.broadcastCriticalError("A timeout error occured attempting to restore the factory defaults.", sc.getModuleName(), sc.getModuleLineNumber());
    	    result = "Exception";
    	} catch(InstrumentDataFormattingException e){
    	    SourceCode sc = new SourceCode();
    	    panel.m_inst.broadcastCriticalError("A data formatting error occured attempting to restore the factory defaults.", sc.getModuleName(), sc.getModuleLineNumber());
    	    result = "Exception";
    	}

        return result;
    }

    public void finished(){
        // Runs whatever construct returned, so the controls come back even after a failed restore.
        panel.enableUI(true);
        panel.m_inst.broadcastBusyEndedEvent();

        // Here the main panel's cursor is cleared last, after the two sub-panels, while construct
        // set it first.
        panel.m_pnlInstrumentConfig.turnOffWaitCursor();
        panel.m_pnlInstrumentInfo.turnOffWaitCursor();
        
        panel.turnOffWaitCursor();
        
        if(get().toString().equals("Exception")){
            
        }
    }
}
