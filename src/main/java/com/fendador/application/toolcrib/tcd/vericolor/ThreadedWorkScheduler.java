/*
 * Runs ITCDWorker jobs with a SwingWorker. The control is disabled and shows a wait cursor, the
 * worker's construct result is passed to its finished method, and the control is then re-enabled
 * whatever happened.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import com.fendador.swing.SwingWorker;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ThreadedWorkScheduler implements IWorkScheduler
{
	static Logger logger = Logger.getLogger(ThreadedWorkScheduler.class.getName());
	IDisableableControl m_disabler;

	public ThreadedWorkScheduler(IDisableableControl disabler) {
		m_disabler = disabler;
	}
	
	/**
	 * The control is disabled before the SwingWorker starts, so its disabled controls cannot start
	 * overlapping work while this job runs.
	 */
	public void work(final ITCDWorker worker) {
		//block the UI while the work runs; it is re-enabled in finished()
		m_disabler.enableUI(false);
		m_disabler.turnOnWaitCursor();
		
		SwingWorker sw = new SwingWorker() {
			public Object construct() {
				Object ret = null;
				try {
					 // An exception here is logged, and finished then receives the exception.
					 ret = worker.construct();
				}
				catch(Exception ex) {
					logger.log(Level.SEVERE, new StringBuffer().append("ThreadedWorkScheduler:wark:finished caught[").append(ex.getMessage()).append("]").toString());
					ex.printStackTrace();
					ret = ex;
				}
				return ret;
			}
			// The finally block re-enables the control and clears the cursor even if
			// worker.finished throws, so a failing job does not leave the UI locked.
			public void finished() {
				try {
					worker.finished(get());
				}
				catch(Exception ex) {
					logger.log(Level.SEVERE, new StringBuffer().append("ThreadedWorkScheduler:work:finished caught[").append(ex.getMessage()).append("]").toString());
					ex.printStackTrace();
				}
				finally {
					m_disabler.enableUI(true);
					m_disabler.turnOffWaitCursor();
				}
			}
		};
		sw.start();
	}
}
