package com.fendador.application.toolcrib.tcd.vericolor;

/**
 * ThreadedWorkScheduler passes the value returned by construct to finished.
 */
public interface ITCDWorker
{
	public Object construct();	//returns an object to finished.  return null for no object.
	public void finished(Object got);
}
