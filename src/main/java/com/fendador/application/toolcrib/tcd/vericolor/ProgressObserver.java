/*
 * Mirrors firmware flash progress onto a progress bar. The constructor registers the observer with
 * the Observable. After that, each notification must carry a FlashProgress, whose text and value
 * go to the bar. A load that finishes without success raises the failure message and resets the
 * bar.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import com.fendador.application.toolcrib.ErrorDisplayer;
import com.fendador.xdsiii.instrument.FlashProgress;

import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JProgressBar;

public class ProgressObserver implements Observer
{
	JProgressBar m_progressBar;
	ErrorDisplayer m_errorDisplayer;
	String m_strDialogTitle;
	String m_strSuccessText;
	String m_strFailureText;
	
	public ProgressObserver(Observable o, JProgressBar pBar, ErrorDisplayer pDisplayer, String pDialogTitle, String pSuccessText, String pFailureText) {
		m_progressBar = pBar;
		m_errorDisplayer = pDisplayer;
		m_strDialogTitle = pDialogTitle;
		m_strSuccessText = pSuccessText;
		m_strFailureText = pFailureText;
		o.addObserver(this);
	}
	
	/**
	 * Does nothing when no bar was given. A value outside 0 to 1000 leaves the bar where it is
	 * while its text still changes. A successful finish leaves the bar as it is and shows no
	 * dialog.
	 */
	public void update(Observable o, Object arg) {
		if(m_progressBar==null) {
			return;
		}
		// A notification whose argument is not a FlashProgress fails here with a
		// ClassCastException.
		FlashProgress flashProgress = (FlashProgress) arg;
		m_progressBar.setString(flashProgress.getFlashProgressText());
		int iFlashProgressValue = flashProgress.getFlashProgressValue();
		if(iFlashProgressValue >= 0 && iFlashProgressValue <= 1000) {
			m_progressBar.setValue(iFlashProgressValue);
		}						
		if(flashProgress.isDone()) {
			if (!flashProgress.isLoadSuccessful()) {
				popupError(m_strFailureText);
				m_progressBar.setString("");
				m_progressBar.setValue(0);
			}
		}		
	}
	
	/**
	 * Shows msg through the ErrorDisplayer if one is set, and otherwise logs that it could not. In
	 * both cases msg is also logged as a warning.
	 */
	void popupError(String msg) {
		if(m_errorDisplayer!=null) {
			m_errorDisplayer.showMessageDialog(msg);
		} else {
			logger.log(Level.WARNING, "No ErrorDisplayer set; cannot popup error dialog");
		}
		logger.log(Level.WARNING, msg);
	}

    private Logger logger = Logger.getLogger(ProgressObserver.class.getName());
}
