/*
 * Runs the head status panel. The constructor hooks the view's check-status and
 * replace-calibration buttons to handlers and enables the view. The check handler disables the
 * view and starts a worker that asks the model whether the head serial or the calibration plaque
 * changed. The worker guides the user through dialogs, runs the recalibration steps and returns a
 * result tag; its finished step turns that tag into a closing dialog and re-enables the view.
 * Every dialog goes through the DialogShower, with text from the resource bundle.
 */
package com.fendador.application.toolcrib.tcd.atsii;

import com.fendador.swing.SwingWorker;
import com.fendador.xdsiii.instrument.atsii.IHeadStatusModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HeadStatusPresenter
{
	//Members
	TCDIntellitraxResourceBundle m_strings;
	IHeadStatusView m_view;
	IHeadStatusModel m_inst;
	DialogShower m_shower;
	boolean m_isListening;

	//Construction
	public HeadStatusPresenter(IHeadStatusView view, IHeadStatusModel inst, DialogShower shower)
	{
		m_strings = new TCDIntellitraxResourceBundle();
		m_view = view;
		m_inst = inst;
		m_shower = shower;

		m_view.addCheckStatusListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onCheckHeadStatusClicked();
			}
		});

		m_view.addReplaceCalListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onReplaceCalClicked();
			}
		});

		m_view.enableUI(true);
		m_isListening = true;
	}

	/**
	 * Wraps an ITCDWorker in a SwingWorker. An exception from construct is logged and leaves the
	 * result null, so finished still runs and receives null.
	 */
	public void startWorker(final ITCDWorker worker)
	{
		new SwingWorker()
		{
			public Object construct()
			{
				Object result=null;
				try
				{
					result = worker.construct();
				}
				catch(Exception ex)
				{
					logger.log(Level.SEVERE, "HeadStatusPresenter:startWorker:construct caught[" + ex.getMessage() + "]");
				}
				return result;
			}
			public void finished()
			{
				try
				{
					worker.finished(get());
				}
				catch(Exception ex)
				{
					logger.log(Level.SEVERE, "HeadStatusPresenter:startWorker:finished caught[" + ex.getMessage() + "]");
				}
			}
		}.start();
	}

	/**
	 * Calls the model directly in the listener, not through startWorker, and picks the success or
	 * failure dialog from the boolean it returns.
	 */
	void onReplaceCalClicked()
	{
		boolean success = m_inst.replaceStationCalWithDASCal();
		if(success)
		{
			m_shower.showInformationDialog(m_view, m_strings.getString("headstatus.presenter.headstatus.success.replace.cal.message"), 
												m_strings.getString("headstatus.presenter.headstatus.success.replace.cal.title"));
		}
		else
		{
			m_shower.showInformationDialog(m_view, m_strings.getString("headstatus.presenter.headstatus.fail.replace.cal.message"), 
												m_strings.getString("headstatus.presenter.headstatus.fail.replace.cal.title"));
		}
	}

	void onCheckHeadStatusClicked()
	{		
		enableUI(false);
		m_view.turnOnWaitCursor();

		// Tags compared in finished. The third tag "NoCalPlaqueChange" and a null from a caught
		// exception match neither, so no closing dialog is shown, but the view is still
		// re-enabled.
		final String PASS = "Pass";
		final String FAIL = "Fail";

		startWorker(new ITCDWorker()
		{
			public Object construct()
			{
				boolean headChanged = m_inst.hasHeadSerialChanged();
				boolean needsCal = m_inst.hasCalPlaqueChanged();

				boolean success=true;
				if(!headChanged && !needsCal)
				{
					return PASS;
				}

				// A head serial change takes precedence when both flags are set. The user must
				// confirm the plaque was replaced before station calibration is overwritten.
				if(headChanged)
				{
					m_shower.showErrorDialog(m_view, m_strings.getString("headstatus.presenter.headstatus.error.headchanged.message"), 
													 m_strings.getString("headstatus.presenter.headstatus.error.headchanged.title"));

					success = m_shower.showYesNoDialog(m_view, m_strings.getString("headstatus.presenter.replaced.plaque.query.message"), 
															   m_strings.getString("headstatus.presenter.replaced.plaque.query.title"));
					if(!success)
					{
						m_shower.showErrorDialog(m_view, m_strings.getString("headstatus.presenter.mustreplace.plaque.message"), 
														 m_strings.getString("headstatus.presenter.mustreplace.plaque.title"));
						return "NoCalPlaqueChange";
					}

					success = m_inst.replaceStationCalWithDASCal();
				}
				else
				{
					m_shower.showErrorDialog(m_view, m_strings.getString("headstatus.presenter.headstatus.error.calibration.message"), 
													 m_strings.getString("headstatus.presenter.headstatus.error.calibration.title"));
				}

				m_shower.showInformationDialog(m_view, 	m_strings.getString("headstatus.presenter.calibration.card.message"), 
														m_strings.getString("headstatus.presenter.calibration.card.title"));


				// Each step runs only if the previous one succeeded. For example, a failed paper
				// stop skips white calibration and refresh and yields FAIL.
				if(success)
				{
					success = m_inst.performPaperStopCal();
				}

				if(success)
				{
					success = m_inst.performDASWhiteCal();
				}

				if(success)
				{
					m_inst.refreshHeadStatus();								 
				}

				return success ? PASS : FAIL;
			}
			public void finished(Object got)
			{
				String result = (String)got;
				if(PASS.equals(result))
				{
					m_shower.showInformationDialog(m_view, m_strings.getString("headstatus.presenter.headstatus.success.message"), 
														   m_strings.getString("headstatus.presenter.headstatus.success.title"));

					// The error state is cleared only on the PASS path.
					m_inst.clearErrorState();
				}
				else if(FAIL.equals(result))
				{
					m_shower.showInformationDialog(m_view, m_strings.getString("headstatus.presenter.headstatus.fail.message"), 
														   m_strings.getString("headstatus.presenter.headstatus.fail.title"));
				}

				enableUI(true);
				m_view.turnOffWaitCursor();						
			}
		});
	}

	static Logger logger  = Logger.getLogger(HeadStatusPresenter.class.getName());

	public void enableUI(boolean isEnabled) 
	{
		m_view.enableUI(isEnabled);
	}
}
