/*
 * An ExitListener adapter that passes the exit on to an object held only as Object. It calls the
 * object as a Runnable when it is one, and otherwise its public onExit through reflection. Any
 * failure is logged and never reaches the closing window.
 */
package com.fendador.application.toolcrib.tcd;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Forwards the exit of a ToolCrib window to the object a host registered through
 * ILaunchable.registerExitListener. The host's object may come from another class loader, so it is
 * called by reflection: its public no-argument <code>onExit()</code>, or <code>run()</code> when it
 * is a Runnable.
 */
public class RemoteExitListener implements ExitListener
{
	/**
	 * Logs the failures of the reflective call.
	 */
	private static Logger logger = Logger.getLogger(RemoteExitListener.class.getName());

	private final Object m_remote;

	public RemoteExitListener(Object remote)
	{
		m_remote = remote;
	}

	public void onExit()
	{
		// A host that registered null is simply not told.
		if (m_remote == null)
		{
			return;
		}
		// Runnable is a system class, shared by all class loaders, so it is checked before falling
		// back to reflection.
		if (m_remote instanceof Runnable)
		{
			((Runnable)m_remote).run();
			return;
		}
		try
		{
			// getMethod finds only a public method with no parameters. Its absence, denied access,
			// or an exception thrown inside onExit all end in the catch below.
			m_remote.getClass().getMethod("onExit").invoke(m_remote);
		}
		catch (Exception e)
		{
			// Logged at WARNING with the cause; onExit itself never throws.
			logger.log(Level.WARNING, "Could not notify the exit listener " + m_remote, e);
		}
	}
}
