package com.fendador.application.toolcrib.tcd.atsii;

/**
 * Minimal view contract for disabling input and toggling a busy cursor.
 */
public interface IDisableable {
	public void enableUI(boolean isEnabled);
	public void turnOnWaitCursor();
	public void turnOffWaitCursor();
}
