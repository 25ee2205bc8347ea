/*
 * Three severities share one signature: the message text, then the module name and line number of
 * the reporting code, usually taken from a SourceCode object as PnlTerminalLog does.
 */
package com.fendador.application.toolcrib;

/**
 * Broadcasts a message to the user listeners, which the main window shows as an error dialog.
 */
public interface ITCErrorSender
{
	/**
	 * Each method returns a boolean; what true means is left to the implementation.
	 */
	boolean broadcastCriticalError(String data, String strModuleName, int iModuleLineNumber);

	boolean broadcastError(String data, String strModuleName, int iModuleLineNumber);

	boolean broadcastWarning(String data, String strModuleName, int iModuleLineNumber);
}
