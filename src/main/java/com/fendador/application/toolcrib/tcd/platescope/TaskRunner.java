/*
 * Runs a task on a SwingWorker: task.run executes inside construct, and task.finish inside
 * finished. Errors from either step are shown through the shower and logged instead of propagating
 * to the worker.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.swing.SwingWorker;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TaskRunner implements ITaskRunner
{
	private static Logger logger = Logger.getLogger(TaskRunner.class.getName());

	private final IShower m_shower;

	public TaskRunner(IShower shower)
	{
		m_shower = shower;
	}

	public void runTask(final ITask task)
	{
		SwingWorker worker = new SwingWorker()
										{
										 	public Object construct()
										 	{
												try
												{
													task.run();
												}
												catch (Throwable t)
												{
													// Shower switches to the event thread for the error
													// box, because construct runs off it.
													m_shower.popupErrorBox(t);
													logger.log(Level.SEVERE, "Error invoking task", t);
												}
												// construct catches every Throwable and returns
												// null, so it always returns normally.
												return null;
										 	}
										 	public void finished()
										 	{
												try
												{
													task.finish();
												}
												catch (Throwable t)
												{
													m_shower.popupErrorBox(t);
													logger.log(Level.SEVERE, "Error finishing task", t);
												}
										 	}
										};
		worker.start();
	}
}
