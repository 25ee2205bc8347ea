/*
 * Sets normal priority at construction, so the thread does not inherit its creator's priority.
 */
package com.fendador.util;

/**
 * A thread, or a Runnable handed to the event queue, that runs at normal priority.
 */
public class NormalPriorityThread extends Thread
{
	public NormalPriorityThread()
	{
		setPriority(Thread.NORM_PRIORITY);
	}
}
