/*
 * Defines what ConfigurationPresenter needs from a configuration screen: setters for each
 * instrument value it displays, registration of one ActionListener per button, and the component
 * used as parent for its dialogs.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import com.fendador.xdsiii.Protocol;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Date;

public interface IConfigurationView
{
	void setHubSerialNumber(String hubSerialNumber);
	void setHeadSerialNumber(String headSerialNumber);
	void setHubSoftwareVersion(String softwareVersion);
	void setHeadSoftwareVersion(String softwareVersion);
	void setLastCalTime(Date date);
	/**
	 * Receives the array from the model's getLEDTemperatures unchanged, on refresh and on LED
	 * reload.
	 */
	void setLEDTemperatures(String[] temperatures);
	void setLastCalVerifyTime(Date date);
	void addReloadLEDTemperatureListener(ActionListener actionListener);
	void addResetListener(ActionListener actionListener);
	void addGetErrorsListener(ActionListener actionListener);
	void addClearErrorsListener(ActionListener actionListener);
	void addRefreshListener(ActionListener actionListener);
	void setBaudRate(int baudRate);
	void setProtocol(Protocol protocol);
	void setErrors(String errors);
	void setMeasureStatus(String measureStatusDescription);
	Component getDialogParent();
	void addResetFactoryListener(ActionListener actionListener);
}
