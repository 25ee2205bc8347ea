/*
 * Interface for checking whether the caller is on the event dispatch thread and for running a
 * Runnable there with invokeAndWait.
 */
package com.fendador.driver;

public interface ISwingUtilities
{
	public boolean isEventDispatchThread();
	public void invokeAndWait(Runnable runnable);
}
