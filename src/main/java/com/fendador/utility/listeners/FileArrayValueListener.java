package com.fendador.utility.listeners;

import java.io.File;
import java.util.EventListener;

/**
 * Receives the whole new File array at once, not individual entries.
 */
public interface FileArrayValueListener extends EventListener
{
	/**
	 * Fired when the File array value changes.  The changed value is passed in the parameter.
	 *
	 * @param changedValue The changed value of the File array item being listened to.
	 *
	 */
	public void valueChanged(File[] changedValue);
}
