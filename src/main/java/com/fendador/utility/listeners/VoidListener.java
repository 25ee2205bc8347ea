package com.fendador.utility.listeners;

import java.util.EventListener;

/**
 * A callback carrying no value, for events where only occurrence matters.
 */
public interface VoidListener extends EventListener
{
	/**
	 * Fired when some action occurs.
	 *
	 */
	public void actionPerformed();
}
