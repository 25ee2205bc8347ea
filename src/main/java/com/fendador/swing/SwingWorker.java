/*
 * Runs one task on a background thread and hands its result to the event dispatch thread. The
 * constructor creates the thread, and start runs construct on it. The result is stored under the
 * object's lock, m_thread is then set to null, and only after that is finished queued on the
 * dispatch thread. get joins until m_thread becomes null, so it returns once construct is done,
 * which may be before finished has run.
 */
package com.fendador.swing;

import javax.swing.SwingUtilities;

/**
 * Runs a lengthy operation off the event dispatch thread. A subclass puts the work in
 * <code>construct()</code>, which runs on a new thread once <code>start()</code> is called, and
 * updates the user interface in <code>finished()</code>, which then runs on the event dispatch
 * thread. <code>get()</code> waits for <code>construct()</code> and returns its value.
 */
public abstract class SwingWorker
{
	private Object m_value;
	private Thread m_thread;

	public SwingWorker()
	{
		m_thread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					setValue(construct());
				}
				finally
				{
					// The thread is cleared even when construct throws, so get stops waiting. In
					// that case finished is not queued and the value stays null.
					clearThread();
				}
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						finished();
					}
				});
			}
		});
	}

	/**
	 * The work to do; runs on the worker thread.
	 * @return the value that get() hands back
	 */
	public abstract Object construct();

	/**
	 * Runs on the event dispatch thread after construct() has returned.
	 */
	public void finished()
	{
	}

	public void start()
	{
		Thread t = getThread();
		if (t != null)
		{
			t.start();
		}
	}

	/**
	 * Interrupts the worker thread, if it is still running.
	 */
	public void interrupt()
	{
		Thread t = getThread();
		if (t != null)
		{
			t.interrupt();
		}
		// With the thread cleared, get returns the current value at once, and a later start does
		// nothing.
		clearThread();
	}

	/**
	 * Waits for construct() to return.
	 * @return its value, or null when the wait is interrupted
	 */
	public Object get()
	{
		while (true)
		{
			Thread t = getThread();
			if (t == null)
			{
				return getValue();
			}
			try
			{
				t.join();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}

	private synchronized Object getValue()
	{
		return m_value;
	}

	private synchronized void setValue(Object value)
	{
		m_value = value;
	}

	private synchronized Thread getThread()
	{
		return m_thread;
	}

	private synchronized void clearThread()
	{
		m_thread = null;
	}
}
