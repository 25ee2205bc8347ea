package com.fendador.application.toolcrib.tcd.vericolor;

//we can call work from the presenter and it need not know how you're going to schedule it.
public interface IWorkScheduler
{
	/**
	 * ThreadedWorkScheduler disables the UI while the work runs and uses SwingWorker to run it.
	 */
	public void work(ITCDWorker worker);
}
