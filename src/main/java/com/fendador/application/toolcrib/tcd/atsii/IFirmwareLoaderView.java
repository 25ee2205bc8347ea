package com.fendador.application.toolcrib.tcd.atsii;

import java.awt.event.ActionListener;

/**
 * View contract for loading firmware from a chosen file: select and load listeners, the file name
 * field, a labelled progress indicator, enable switches, busy cursor and a dialog.
 */
public interface IFirmwareLoaderView 
{
	void addSelectFileListener(ActionListener listener);
	void addLoadFirmwareListener(ActionListener listener);
	
	void setProgress(String label, boolean enable);
	void setFirmwareFileName(String text);
	String getFirmwareFileName();

	void enableUI(boolean isEnabled);
	void enableLoad(boolean isEnabled);
	
	void turnOnWaitCursor();
	void turnOffWaitCursor();
	
	void showDialog(String message, String title);
}
