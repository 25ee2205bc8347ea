/*
 * Runs a subclass's doBusyWork on a new background thread, then passes its result, or the
 * Throwable it threw, to finishOnEventQueue on the AWT event thread. The background thread waits
 * until that finish step has returned.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import java.awt.EventQueue;

public abstract class BusyWorker {
	
	public abstract Object doBusyWork() throws Throwable;
	
	public abstract void finishOnEventQueue(Object result, Throwable t);
	
	public void start() {
		
		Runnable busy = new Runnable() {
			public void run() {
				
				Throwable thrown = null;
				Object result = null;
				
				try {
					result = doBusyWork();
				}
				catch (Throwable t) {
					thrown = t;
				}
				
				// Copied into final locals so the inner Runnable can capture them; if doBusyWork
				// threw, result stays null.
				final Object resultParam = result;
				final Throwable throwableParam = thrown;
				final Runnable busyFinish = new Runnable() {
					public void run() {
						finishOnEventQueue(resultParam, throwableParam);;
					}
				};
				
				try {
					EventQueue.invokeAndWait(busyFinish);
				}
				catch (Exception ex) {
					// Caught exception InterruptedException or InvocationTargetException
					ex.printStackTrace();
				}
				
			}
		};
		
		Thread th = new Thread(busy);
		th.start();
		
	}
}
