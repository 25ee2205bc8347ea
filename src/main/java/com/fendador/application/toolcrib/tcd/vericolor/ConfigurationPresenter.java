/*
 * Connects a configuration view to an instrument configuration model. The constructor registers
 * one handler per view button, plus a model listener that re-fetches the error list whenever the
 * model reports a change. Refresh and LED reload query the model directly on the calling thread
 * and show an error dialog on InstrumentException. Reset, factory reset, get-errors and
 * clear-errors run through the IWorkScheduler: construct returns a caught exception instead of
 * throwing it, and finished turns that returned exception into an error dialog.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

public class ConfigurationPresenter
{
    IConfigurationModel m_model;
    private IConfigurationView m_view;
    private IDialogShower m_shower;
    private IWorkScheduler m_sched;

    public ConfigurationPresenter(IConfigurationModel model, IConfigurationView view, IDialogShower dialogShower, IWorkScheduler sched)
    {
        m_model = model;
        m_view = view;
        m_shower = dialogShower;
        m_sched = sched;
        
		m_view.addResetListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				onReset();

			}
		});
		
		m_view.addGetErrorsListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				onGetErrors();

			}
		});
		
		m_view.addClearErrorsListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				onClearErrors();

			}
		});
		
		// Model-reported error changes reuse the Get Errors path, so the view's error list is
		// refreshed through the scheduler exactly as on a button press.
		m_model.addErrorsChangedListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				onGetErrors();

			}
		});
		
		m_view.addResetFactoryListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				onResetFactory();

			}
		});
		
		m_view.addRefreshListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				onRefresh();

			}
		});
		
		m_view.addReloadLEDTemperatureListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				onReloadLEDTemperatures();

			}
		});

    }
    
    /**
     * Pulls each displayed value from the model and pushes it into the view in sequence; an
     * instrument exception stops the sequence partway, leaving earlier fields updated and later
     * ones unchanged.
     */
    void load() throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentStatusCodeException 
    {
    	m_view.setHubSerialNumber(m_model.getHubSerialNumber());
    	m_view.setHeadSerialNumber(m_model.getHeadSerialNumber());
    	
    	m_view.setHubSoftwareVersion(m_model.getHubSoftwareVersion());
    	m_view.setHeadSoftwareVersion(m_model.getHeadSoftwareVersion());
    	m_view.setBaudRate(m_model.getBaudRate());
    	m_view.setProtocol(m_model.getProtocol());
    	m_view.setErrors(m_model.getErrors());
    	// The raw status read from the model is handed back to the model to obtain the text the
    	// view shows.
    	m_view.setMeasureStatus(m_model.getMeasureStatusDescription(m_model.getMeasureStatus()));
    	
    	// Millisecond timestamps are wrapped in Date; a stored time of 0 becomes the epoch date
    	// rather than a blank field.
    	Date d = new Date(m_model.getLastCalTime());
    	m_view.setLastCalTime(d);

    	d = new Date(m_model.getLastCalVerifyTime());
    	m_view.setLastCalVerifyTime(d);

    	m_view.setLEDTemperatures(m_model.getLEDTemperatures());
    	
    }
    
    void onRefresh()
    {
    	try {
			load();
		} catch (InstrumentException ie) {
            m_shower.showErrorDialog(this.m_view.getDialogParent(), "Error retrieving configuration.", "Instrument Error");	
		}
    	
    }

    /**
     * Re-reads the LED temperatures on the calling thread, as onRefresh does.
     */
    void onReloadLEDTemperatures()
    {
    	try {
    		m_view.setLEDTemperatures(m_model.getLEDTemperatures());
    	} catch (InstrumentException ie) {
    		m_shower.showErrorDialog(m_view.getDialogParent(), "Error retrieving temperatures.", "Instrument Error");
    	}
    }

    void onReset()
    {
    	m_sched.work(new ITCDWorker()
		{
			public Object construct()
			{
				try {
					m_model.cmdResetInstrument();
				} catch (InstrumentException e) {
					e.printStackTrace();
					// The exception itself becomes the construct result; finished only tests it
					// against null, so any caught instrument failure produces the same dialog.
					return e;
				}
				return null;
			}

			public void finished(Object got)
			{
				if (got != null) {
	                m_shower.showErrorDialog(m_view.getDialogParent(), "Error resetting instrument.", "Instrument Error");
				}
			}

		});
    }
    
    void onGetErrors()
    {
    	m_sched.work(new ITCDWorker()
		{
			public Object construct()
			{
				String errors = null;
				try {
					errors = m_model.getErrors();
				} catch (InstrumentTimeoutException e) {
					e.printStackTrace();
					return e;
				} catch (InstrumentSendAndReceiveException e) {
					e.printStackTrace();
					return e;
				}
				return errors;
			}

			public void finished(Object got)
			{
				// The errors text and a failure share one Object result, so they are told apart by
				// type: a Throwable means failure, and anything else is cast to the errors string.
				if (got instanceof Throwable) {
	                m_shower.showErrorDialog(m_view.getDialogParent(), "Error retrieving errors.", "Instrument Error");
				}
				else {
					m_view.setErrors((String)got);
				}
			}

		});
    }


    void onClearErrors()
    {
    	m_sched.work(new ITCDWorker()
		{
			public Object construct()
			{
				try {
					m_model.cmdClearErrors();
				} catch (InstrumentException e) {
					// Returned without printing a stack trace, unlike the other handlers; finished
					// still shows the dialog.
					return e;
				}
				return null;
			}

			public void finished(Object got)
			{
				if (got != null) {
	                m_shower.showErrorDialog(m_view.getDialogParent(), "Error clearing errors.", "Instrument Error");
				}
			}

		});
    }

    void onResetFactory()
    {
    	m_sched.work(new ITCDWorker()
		{
			public Object construct()
			{
				try {
					m_model.cmdResetToFactory();
				} catch (InstrumentException e) {
					e.printStackTrace();
					return e;
				}
				return null;
			}

			public void finished(Object got)
			{
				if (got != null) {
	                m_shower.showErrorDialog(m_view.getDialogParent(), "Error loading factory defaults.", "Instrument Error");
				}
			}

		});
    }

}
