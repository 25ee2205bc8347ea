package com.fendador.application.toolcrib.tcd;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.DeviceErrorManager;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;

/**
 * Instrument operations may take long periods of time, creating a frustrating experience
 * for the user since the interface may become non-responsive during this time. Therefore,
 * any operation that is considered lengthy should be trapped and spun off into a thread.
 * <p>
 * Setting the personality is a lengthy operation, so it is processed in a thread.
 * It basically operates by turning on a wait cursor and disabling the user interface, which are 
 * undone when the thread is complete. Any exceptions that occur are sent to the class's
 * notification manager. 
 */
class SetPersonalityWorker extends SwingWorker
{
	private final CmdOption cmdOption;
	private final PnlInstrumentConfiguration pnlInstrumentConfiguration;
	
  /**
   * Constructor for the <code>SetPersonalityWorker</code> class.
   * @param pnlInstrumentConfigurationIn The instrument configuration panel.
   * @param cmdOptionIn Personality option.
   */
	SetPersonalityWorker(final PnlInstrumentConfiguration pnlInstrumentConfigurationIn, final CmdOption cmdOptionIn)
	{
		super();
		pnlInstrumentConfiguration = pnlInstrumentConfigurationIn;
		cmdOption = cmdOptionIn;
	}
	
  /**
   * Turns on a wait cursor, disables the GUI, and sets the CB personality to the desired value.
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
 
    // The finally block resets the personality combo box on success as well as on failure, using
    // the value the instrument reports. Unlike the other configuration workers, this worker does
    // not clear m_bInitHandled around that reset.
    try
    {
			pnlInstrumentConfiguration.m_inst.setPersonality(cmdOption);
		}
    catch(InstrumentStatusCodeException e)
    {
  		//Notify the user of the instrument's error 
  		SourceCode sc = new SourceCode();
      // The exception's status code is translated through DeviceErrorManager, and the resulting
      // text is appended directly to the message.
      DeviceErrorManager dem = new DeviceErrorManager(pnlInstrumentConfiguration.m_inst.getResourceBundle(), pnlInstrumentConfiguration.m_inst);
  		pnlInstrumentConfiguration.m_inst.broadcastCriticalError("An error occured attempting to set the selected personality." + dem.getError(e.getStatusCode()), sc.getModuleName(), sc.getModuleLineNumber());
      // clearErrors runs only on this status-code path, after the broadcast. The general catch
      // block does not call it.
      pnlInstrumentConfiguration.m_inst.clearErrors();
		  strReturn = "Exception";
    }
		catch(Exception e)
		{
			//Notify the user of a general problem 
			SourceCode sc = new SourceCode();
			pnlInstrumentConfiguration.m_inst.broadcastCriticalError("An error occured attempting to set the selected personality.", sc.getModuleName(), sc.getModuleLineNumber());
			strReturn = "Exception";
		}
		finally
		{
			//Make sure the combobox always returns to the current instrument personality
			pnlInstrumentConfiguration.m_cboPersonality.setSelectedItem(pnlInstrumentConfiguration.m_inst.getCurrentPersonality());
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
