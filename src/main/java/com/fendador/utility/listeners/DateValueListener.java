package com.fendador.utility.listeners;

import java.util.Date;
import java.util.EventListener;

/**
 * Receives each new Date value through a single callback.
 */
public interface DateValueListener extends EventListener
{
	/**
	 * Fired when the Date value changes.  The changed value is passed in the parameter.
	 *
	 * @param changedValue The changed value of the Date item being listened to.
	 *
	 */
	public void valueChanged(Date changedValue);
}
