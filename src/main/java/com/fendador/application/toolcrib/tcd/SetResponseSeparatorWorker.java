package com.fendador.application.toolcrib.tcd;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

/**
 * Instrument operations may take long periods of time, creating a frustrating experience
 * for the user since the interface may become non-responsive during this time. Therefore,
 * any operation that is considered lengthy should be trapped and spun off into a thread.
 * <p>
 * Setting the response separators is a lengthy operation, so it is processed in a thread.
 * It basically operates by turning on a wait cursor and disabling the user interface, which are 
 * undone when the thread is complete. Any exceptions that occur are sent to the class's
 * notification manager. 
 */
class SetResponseSeparatorWorker extends SwingWorker
{
	private final CmdOption cmdOption;
	private final PnlInstrumentConfiguration pnlInstrumentConfiguration;
	
  /**
   * Constructor for the <code>SetResponseSeparatorWorker</code> class.
   * @param pnlInstrumentConfigurationIn The instrument configuration panel.
   * @param cmdOptionIn Response separator option.
   */
	SetResponseSeparatorWorker(final PnlInstrumentConfiguration pnlInstrumentConfigurationIn, final CmdOption cmdOptionIn)
	{
		super();
		pnlInstrumentConfiguration = pnlInstrumentConfigurationIn;
		cmdOption = cmdOptionIn;
	}
	
  /**
   * Turns on a wait cursor, disables the GUI, and sets the response separator to the desired value.
   * Once the operation completes, re-enables the GUI and resets the wait cursor. Exceptions that
   * arise are sent to the application's notification manager.
   * Returns status of the operation.
   */
	public Object construct()
	{
    // The worker's result is "Ok" unless one of the catch blocks below runs, which sets it to
    // "Exception".
    String strReturn = "Ok";
		
		//Turn on the wait cursor and disable the user interface
		pnlInstrumentConfiguration.turnOnWaitCursor();
		pnlInstrumentConfiguration.enableUI(false);
		pnlInstrumentConfiguration.m_inst.broadcastBusyStartedEvent();
 
		// setResponseSeparator is the only call in the try block. The two specific catches must
		// stay ahead of catch(Exception), since the compiler rejects a subtype caught after its
		// supertype. The three branches differ only in the message they broadcast.
		try
		{
      pnlInstrumentConfiguration.m_inst.setResponseSeparator(cmdOption);
    }
		catch(InstrumentSendAndReceiveException e)
		{
			SourceCode sc = new SourceCode();
			pnlInstrumentConfiguration.m_inst.broadcastCriticalError("An error occured attempting to set the instrument's response separator configuration.", sc.getModuleName(), sc.getModuleLineNumber());
      strReturn = "Exception";
			// m_bInitHandled is false only while the combo box is reset. Afterwards it is always
			// set to true, whatever it held before.
			pnlInstrumentConfiguration.m_bInitHandled = false;
			// Restores the separator that the instrument reports after the failure, not the
			// requested cmdOption.
			pnlInstrumentConfiguration.m_cboSeparator.setSelectedItem(pnlInstrumentConfiguration.m_inst.getCurrentResponseSeparator());
			pnlInstrumentConfiguration.m_bInitHandled = true;
		}
		catch(InstrumentTimeoutException e)
		{
			SourceCode sc = new SourceCode();
			pnlInstrumentConfiguration.m_inst.broadcastCriticalError("A timeout error occured while attempting to set the instrument's response separator configuration.", sc.getModuleName(), sc.getModuleLineNumber());
      strReturn = "Exception";
			pnlInstrumentConfiguration.m_bInitHandled = false;
			pnlInstrumentConfiguration.m_cboSeparator.setSelectedItem(pnlInstrumentConfiguration.m_inst.getCurrentResponseSeparator());
			pnlInstrumentConfiguration.m_bInitHandled = true;
		}
		catch(Exception e)
		{
			SourceCode sc = new SourceCode();
			pnlInstrumentConfiguration.m_inst.broadcastCriticalError("An error occured attempting to set the selected response separator.", sc.getModuleName(), sc.getModuleLineNumber());
      strReturn = "Exception";
			pnlInstrumentConfiguration.m_bInitHandled = false;
			pnlInstrumentConfiguration.m_cboSeparator.setSelectedItem(pnlInstrumentConfiguration.m_inst.getCurrentResponseSeparator());
			pnlInstrumentConfiguration.m_bInitHandled = true;
		}

		return(strReturn);
	}

  /**
   * Re-enables the user interface and turns off the wait cursor.
   */
	public void finished()
	{
		pnlInstrumentConfiguration.enableUI(true);
		pnlInstrumentConfiguration.turnOffWaitCursor();
		pnlInstrumentConfiguration.m_inst.broadcastBusyEndedEvent();
		// Compares against the failure status from construct. The cleanup above runs the same way
		// for both results.
		if(get().toString().equals("Exception"))
		{}
	}
}
