/*
 * Declares the instrument reads and commands that ConfigurationPresenter calls, plus a hook for
 * error changes. Only getBaudRate, getProtocol, getMeasureStatusDescription and
 * deviceTimestampToJavaTimestamp declare no checked exceptions. Each of the other members lists
 * the instrument exceptions the presenter must catch and turn into dialogs.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.awt.event.ActionListener;

public interface IConfigurationModel
{
	/**
	 * The presenter re-reads the errors each time this listener fires.
	 */
	void addErrorsChangedListener(ActionListener actionListener);
	/**
	 * Most getters query the instrument and can throw timeout or send/receive exceptions.
	 */
	String getHubSerialNumber() throws InstrumentSendAndReceiveException, InstrumentTimeoutException;
	/**
	 * The head queries add InstrumentStatusCodeException, which is why the presenter's load lists
	 * it in its throws clause.
	 */
	String getHeadSerialNumber() throws InstrumentTimeoutException, InstrumentSendAndReceiveException, InstrumentStatusCodeException;
	String getHubSoftwareVersion() throws InstrumentTimeoutException, InstrumentSendAndReceiveException;
	String getHeadSoftwareVersion() throws InstrumentTimeoutException, InstrumentSendAndReceiveException, InstrumentStatusCodeException;
	/**
	 * Both load and the reload-temperatures action pass this array straight to the view.
	 */
	String[] getLEDTemperatures() throws InstrumentTimeoutException, InstrumentSendAndReceiveException, InstrumentStatusCodeException;
	int getBaudRate();
	Protocol getProtocol();
	/**
	 * onGetErrors catches exactly these two exceptions, so adding one here means changing that
	 * method too.
	 */
	String getErrors() throws InstrumentTimeoutException, InstrumentSendAndReceiveException;
	/**
	 * The returned code is passed back to getMeasureStatusDescription for display.
	 */
	int getMeasureStatus() throws InstrumentTimeoutException, InstrumentSendAndReceiveException;
	String getMeasureStatusDescription(int measureStatus);
	/**
	 * Declares the base InstrumentException, wider than the other commands. onReset therefore
	 * catches the base type.
	 */
	void cmdResetInstrument() throws InstrumentException;
	void cmdClearErrors() throws InstrumentTimeoutException, InstrumentSendAndReceiveException;
	int cmdMeasure() throws InstrumentTimeoutException, InstrumentSendAndReceiveException, InstrumentStatusCodeException;
	void cmdResetToFactory() throws InstrumentTimeoutException, InstrumentSendAndReceiveException;
	/**
	 * The presenter uses both times as milliseconds for Date.
	 */
	long getLastCalTime() throws InstrumentTimeoutException, InstrumentSendAndReceiveException;
	long getLastCalVerifyTime() throws InstrumentTimeoutException, InstrumentSendAndReceiveException;
	long deviceTimestampToJavaTimestamp(long devts);
}
