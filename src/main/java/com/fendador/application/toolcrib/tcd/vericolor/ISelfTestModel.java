/*
 * Declares the instrument operations the self test drives: a reset, a measurement that returns a
 * status code, and a status query that is polled until the head reports ready.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

public interface ISelfTestModel
{
	/**
	 * Values returned by getMeasureStatus; SelfTestPresenter measures only after it sees
	 * HEAD_READY_STATUS.
	 */
	public int HEAD_READY_STATUS = 60;
	public int NO_HEAD_STATUS = 61;
	public int HEAD_WARMUP_STATUS = 62;
	public int HEAD_BAD_HARDWARE_STATUS = 63;

	public void cmdResetInstrument() throws InstrumentException;
	public int cmdMeasure() throws InstrumentTimeoutException, InstrumentSendAndReceiveException, InstrumentStatusCodeException;
	public int getMeasureStatus() throws InstrumentTimeoutException, InstrumentSendAndReceiveException;
}
