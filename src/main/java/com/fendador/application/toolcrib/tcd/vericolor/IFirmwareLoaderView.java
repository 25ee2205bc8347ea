package com.fendador.application.toolcrib.tcd.vericolor;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;

/**
 * Firmware loader view: the file to load, the buttons that choose and load it, and the bar that
 * shows the load's progress.
 */
public interface IFirmwareLoaderView 
{
	void addSelectFileListener(ActionListener listener);
	void addLoadFirmwareListener(ActionListener listener);
	void setFirmwareFileName(String text);
	String getFirmwareFileName();
	JProgressBar getProgressBar();
	Component getDialogParent();
}
