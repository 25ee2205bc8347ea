/*
 * Background job pair run by the presenters' startWorker; construct's result is passed to
 * finished.
 */
package com.fendador.application.toolcrib.tcd.atsii;

public interface ITCDWorker {
	public Object construct();
	public void finished(Object got);
}
