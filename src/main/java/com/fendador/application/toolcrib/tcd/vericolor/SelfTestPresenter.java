/*
 * Runs the instrument self test when the view's listener fires. The work goes through the
 * scheduler. Its construct step resets the instrument, polls until the head is ready, then
 * measures. The outcome comes back as null for success or as an exception object, and finished
 * turns it into a success or a failure dialog.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SelfTestPresenter
{
	static final String STRINGS = "com.fendador.application.toolcrib.tcd.vericolor.selftest";
	TCDVericolorResourceBundle m_strings;

	private ISelfTestModel              m_model;
	private ISelfTestView 			    m_view;
	private IWorkScheduler		        m_sched;
	private IDialogShower               m_shower;

	/**
	 * Adds the listener during construction, so the view must already accept listeners.
	 */
	public SelfTestPresenter(IDialogShower shower, IWorkScheduler sched, ISelfTestModel model, ISelfTestView view) {
		m_strings = new TCDVericolorResourceBundle(STRINGS);
		this.m_model = model;
		this.m_view = view;
		m_sched = sched;
		m_shower = shower;
		this.m_view.addPerformSelfTestListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				onSelfTestButtonClicked();
			}
		});
	}

	void onSelfTestButtonClicked() {
		m_sched.work(new ITCDWorker() {
			public Object construct() {
				try {
					m_model.cmdResetInstrument();
					boolean ready = false;
					// Polls at most ten times (i = 0, 500, ..., 4500), sleeping 500 ms after each
					// not-ready answer, which gives about five seconds. An interrupted sleep is
					// only printed, and the loop goes on.
					for(int i = 0; i < 5000; i += 500) {
						try {
							if(m_model.getMeasureStatus() == ISelfTestModel.HEAD_READY_STATUS) {
								ready = true;
								break;
							} else {
								Thread.sleep(500);
							}
						} catch(InterruptedException ex) {
							ex.printStackTrace();
						}
					}

					// The exception is returned rather than thrown, so finished still runs and
					// shows the failure dialog.
					if(!ready) {
						return new Exception("Device was not ready.");
					}

					// A code of zero is success; any other code, for example 5, becomes an
					// InstrumentStatusCodeException that carries it.
					int code = m_model.cmdMeasure();
					return (code == 0)?null:(new InstrumentStatusCodeException("Measure failed", code));
				} catch(InstrumentTimeoutException ex) {
					ex.printStackTrace();
					return ex;
				} catch(InstrumentSendAndReceiveException ex) {
					ex.printStackTrace();
					return ex;
				} catch(InstrumentStatusCodeException ex) {
					ex.printStackTrace();
					return ex;
				} catch(InstrumentException ex) {
					ex.printStackTrace();
					return ex;
				}
			}
			// Only null counts as success. Any other object, including an exception the scheduler
			// caught, gives the same failure dialog without its details.
			public void finished(Object got) {
				if(got == null) {
					m_shower.showInformationDialog(m_view.getDialogParent(),
							"Self Test Succeeded",
							"Success");
				} else {
					m_shower.showErrorDialog(m_view.getDialogParent(),
							"Instrument failed self test",
							"Failed");
				}
			}
		});
	}
};
