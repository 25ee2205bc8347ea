/*
 * A plug-in's instrument carries three kinds of listener: message-received, framework and user.
 * Each has an add and a remove method that return a boolean result. broadcastFrameworkEvent pushes
 * an event to the framework listeners, which is how panes learn the instrument is busy.
 */
package com.fendador.application.toolcrib;

import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.IUserListener;

/**
 * Registers listeners on the instrument behind a ToolCrib plug-in, and broadcasts framework events
 * (10001 busy started, 10002 busy ended) to them.
 */
public interface ITCListener
{
	boolean addMessageReceivedListener(IMessageReceivedListener msgReceivedListener);

	boolean addFrameworkListener(IFrameworkListener frameworkListener);

	boolean addUserListener(IUserListener userListener);

	boolean removeMessageReceivedListener(IMessageReceivedListener msgReceivedListener);

	boolean removeFrameworkListener(IFrameworkListener frameworkListener);

	boolean removeUserListener(IUserListener userListener);

	/**
	 * iId carries the event number, such as 10001 or 10002; moduleName and iModuleLineNumber name
	 * the code that raised it.
	 */
	boolean broadcastFrameworkEvent(int iId, int iSubclass, byte[] byData, String strDesc, String moduleName, int iModuleLineNumber);
}
