/*
 * Wraps an optional Thread behind IThread. The no-argument form holds no thread, so start does
 * nothing. sleep logs and then pauses the calling thread, whichever thread was wrapped.
 */
package com.fendador.driver.flash;

import java.util.logging.Logger;

public class TestableThread implements IThread {

	private static Logger logger = Logger.getLogger(TestableThread.class.getName());
	private final Thread m_thread;
	
	public TestableThread() {
		m_thread = null;
	}
	
	public TestableThread(Thread thread) {
		m_thread = thread;
	}
	
	public void sleep(int milliseconds) {
		try {
			logger.info("Sleeping for " + milliseconds + " milliseconds.");
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void start()
	{
		if(m_thread != null)
		{
			m_thread.start();
		}
	}
}
