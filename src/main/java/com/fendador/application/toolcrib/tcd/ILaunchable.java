package com.fendador.application.toolcrib.tcd;

/**
 * A ToolCrib tool that a host can list by name and start.
 */
public interface ILaunchable
{
	/**
	 * @return the name the host shows for this tool
	 */
	String getName();

	/**
	 * Opens the tool's main window.
	 */
	void launch();

	/**
	 * Registers the host's object to be told when the tool's window closes. Call before launch().
	 */
	void registerExitListener(Object listener);
}
