package com.fendador.application.toolcrib.tcd;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;

/**
 * Instrument operations may take long periods of time, creating a frustrating experience
 * for the user since the interface may become non-responsive during this time. Therefore,
 * any operation that is considered lengthy should be trapped and spun off into a thread.
 * <p>
 * Setting the baud rate is a lengthy operation, so it is processed in a thread.
 * It basically operates by turning on a wait cursor and disabling the user interface, which are 
 * undone when the thread is complete. Any exceptions that occur are sent to the class's
 * notification manager. 
 */
class SetBaudRateWorker extends SwingWorker
{
	private final CmdOption cmdOption, currentBaudRate;
	private final PnlInstrumentConfiguration pnlInstrumentConfiguration;
	
  /**
   * Constructor for the <code>SetBaudRateWorker</code> class.
   * @param pnlInstrumentConfigurationIn The instrument configuration panel.
   * @param cmdOptionIn Baud rate option to select.
   * @param currentBaudRateIn Baud rate option previously selected.
   */
	SetBaudRateWorker(final PnlInstrumentConfiguration pnlInstrumentConfigurationIn, final CmdOption cmdOptionIn, final CmdOption currentBaudRateIn)
	{
		super();
		pnlInstrumentConfiguration = pnlInstrumentConfigurationIn;
		cmdOption = cmdOptionIn;
		currentBaudRate = currentBaudRateIn;
	}
	
  /**
   * Turns on a wait cursor, disables the GUI, and sets the baud rate option to the desired value.
   * Once the operation completes, re-enables the GUI and resets the wait cursor. Exceptions that
   * arise are sent to the application's notification manager.
   * Returns status of the operation.
   */
	public Object construct()
	{
		// The worker's result is "Ok" unless the catch below runs, which sets it to "Exception".
		String strReturn = "Ok";
		
		//Turn on the wait cursor and disable the user interface
		pnlInstrumentConfiguration.turnOnWaitCursor();
		pnlInstrumentConfiguration.enableUI(false);
		pnlInstrumentConfiguration.m_inst.broadcastBusyStartedEvent();
 
		// Every failure of setBaudRate, of any type, takes the single catch block below.
		try
		{
			pnlInstrumentConfiguration.m_inst.setBaudRate(cmdOption);
		}
		catch(Exception e)
		{
			SourceCode sc = new SourceCode();
			pnlInstrumentConfiguration.m_inst.broadcastCriticalError("An error occured attempting to set the selected baud rate.", sc.getModuleName(), sc.getModuleLineNumber());
			strReturn = "Exception";
			// m_bInitHandled is false only while the combo box is reset, and it is always set to
			// true afterwards.
			pnlInstrumentConfiguration.m_bInitHandled = false;
			// Reverts to the baud rate passed in when this worker was built. The instrument is not
			// queried for its current rate.
			pnlInstrumentConfiguration.m_cboBaudRate.setSelectedItem(currentBaudRate);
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
