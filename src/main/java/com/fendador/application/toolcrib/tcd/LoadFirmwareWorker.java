package com.fendador.application.toolcrib.tcd;

import com.fendador.swing.SwingWorker;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.instrument.FirmwareLoader;

/**
 * Loading firmware is a lengthy operation, so it is spun off into a thread.
 * The loading of firmware amounts to:
 * 		1.) Load the firmware into the instrument.
 *      2.) Reinitialize the applicaton.
 * Since these steps take a while, the GUI components would otherwise
 * become non-responsive during the time it takes to load firmware. 
 * <p>
 * This thread operates by turning on a wait cursor and disabling the user interface, which are undone
 * when it is complete. Any exceptions that occur are sent to the class's notification manager. 
 */
class LoadFirmwareWorker extends SwingWorker
{
	private final PnlFirmwareLoader pnlFirmwareLoader;
	private final FirmwareLoader firmwareLoader;
	
  /**
   * Constructor for the <code>LoadFirmwareWorker</code> class.
   * @param pnlFirmwareLoaderIn The firmware loader console.
   * @param firmwareLoaderIn The firmware to load into the instrument.
   */
	LoadFirmwareWorker(final PnlFirmwareLoader pnlFirmwareLoaderIn, final FirmwareLoader firmwareLoaderIn)
	{
		super();
		pnlFirmwareLoader = pnlFirmwareLoaderIn;
		firmwareLoader = firmwareLoaderIn;
	}
	
  /**
   * Turns on a wait cursor, disables the GUI, loads the firmware into the instrument and
   * reinitializes the application. Exceptions that arise are sent to the application's
   * notification manager.
   * Returns status of the operation.
   */
	public Object construct()
	{
		// The worker's result is "Ok" unless either step below throws, in which case it becomes
		// "Exception". finished() reads this value back.
		String strReturn = "Ok";
		
		//Turn on the wait cursor and disable the user interface
		pnlFirmwareLoader.turnOnWaitCursor();
		pnlFirmwareLoader.m_inst.broadcastBusyStartedEvent();
		pnlFirmwareLoader.enableUI(false);
 
		try
		{
			// initUI runs only if loadFirmware returns normally. If loading throws, the
			// application is not reinitialized.
			pnlFirmwareLoader.m_inst.loadFirmware(firmwareLoader);
			pnlFirmwareLoader.m_pnlParent.initUI();
		}
		catch(Exception e)
		{
			SourceCode sc = new SourceCode();
			// This message is sent for a failure in either step, including the firmware load
			// itself.
			pnlFirmwareLoader.m_inst.broadcastCriticalError("An error occured attempting to initialize the application after loading firmware into the instrument.", sc.getModuleName(), sc.getModuleLineNumber());
			strReturn = "Exception";
		}

		return(strReturn);
	}
	
  /**
   * Finishes the thread by enabling the user interface and turning off the wait cursor.
   */
	public void finished()
	{
		// Reverses all three steps taken at the start of construct, whether it returned "Ok" or
		// "Exception".
		pnlFirmwareLoader.turnOffWaitCursor();
		pnlFirmwareLoader.m_inst.broadcastBusyEndedEvent();
		pnlFirmwareLoader.enableUI(true);
	}
}
