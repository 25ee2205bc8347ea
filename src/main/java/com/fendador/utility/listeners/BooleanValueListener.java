package com.fendador.utility.listeners;

import java.util.EventListener;

/**
 * Receives each new Boolean; being boxed, it can be null.
 */
public interface BooleanValueListener extends EventListener
{
	/**
	 * Fired when the Boolean value changes.  The changed value is passed in the parameter.
	 *
	 * @param changedValue The changed value of the Boolean item being listened to.
	 *
	 */
	public void valueChanged(Boolean changedValue);
}
