/*
 * Handles the view's copy-logs action on the calling thread: it asks for a target directory, has
 * the model copy the logs there, and reports success or an IOException through dialogs.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

public class CopyLogsPresenter
{
    private ICopyLogsModel m_model;
    private ICopyLogsView m_view;
    private IDialogShower m_shower;
    
    public CopyLogsPresenter(ICopyLogsModel model, ICopyLogsView view, IDialogShower shower)
    {
        m_model = model;
        m_view = view;
        m_shower = shower;
        
        m_view.addCopyLogsListener(new ActionListener(){
        	public void actionPerformed(ActionEvent ev)
        	{
        		onCopyLogs();
        	}
        });
    }
    
    void onCopyLogs()
    {
    	try {
    		File dir = m_shower.showDirectoryChooserDialog(m_view.getDialogParent(), "C:\\");
    		// Chooser was cancelled
    		if (dir == null) {
    			return;
    		}
    		// The success dialog appears only if copyLogs returns normally; an IOException from
    		// reading the log path or from copying goes to the error dialog instead.
    		m_model.copyLogs(dir);
    		m_shower.showInformationDialog(m_view.getDialogParent(), "Copied log files to: " + dir, "Copied Files");
    	}
    	catch (IOException ex) {
    		m_shower.showErrorDialog(m_view.getDialogParent(), "Unable to copy logs", "Error Copying Logs");
    	}
    }

}
