/*
 * Framework listener that writes out its recording when complete is called.
 */
package com.fendador.driver;

import com.fendador.xdsiii.IFrameworkListener;

public interface ICommandRecorder extends IFrameworkListener
{
	public void complete(String filename);
}
