/*
 * Runs a full firmware update on the first device a scan finds. It opens a connection and has the
 * firmware parser split the package into sub-image streams. It then passes them to the loader in a
 * fixed order: FPGA, then main, then comm. Each loader call may close the connection and open a
 * new one, so it returns the connection to use next. Progress strings go to an optional listener.
 * A finally block resets and closes any connection still open, and it reports "Completed" even
 * when a step throws; reboot only resets the device and loads nothing.
 */
package com.fendador.driver.flash;

import com.fendador.driver.IDotDeviceEvents;
import com.fendador.driver.InstrumentException;

import java.io.IOException;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;

public class DotDeviceWorker 
{
	private static Logger logger = Logger.getLogger(DotDeviceWorker.class.getName());
	
	private final IAT91Manager m_manager;
	private final IDotDeviceLoader m_loader;
	private final IFirmwareStreamParser m_firmwareParser;

	public DotDeviceWorker (IAT91Manager manager, IDotDeviceLoader loader, IFirmwareStreamParser firmwareParser)
	{
		m_manager = manager;
		m_loader = loader;
		m_firmwareParser = firmwareParser;
	}

	public void load (IInputStream firmwareStream, boolean checkDevice, IDotDeviceEvents listener) throws IOException, DataFormatException, InstrumentException, NoInstrumentDetectedException 
	{
		sendProgressMessage(listener, "Initializing");

		String[] devices = getDevices(listener);

		sendProgressMessage(listener, "Connecting");
		
		// Only the first scanned device is used; getDevices never returns null or an empty array,
		// so index 0 exists.
		IOpenedAT91 at91 = m_manager.open(devices[0], checkDevice);
		try
		{
			if (m_firmwareParser.setFirmwareStream(firmwareStream))
			{	
				//READ the file
				sendProgressMessage(listener, "Reading the firmware file");
				IInputStream fpgaLoaderStream = m_firmwareParser.getFpgaLoaderStream();
				IInputStream fpgaStream = m_firmwareParser.getFpgaStream();
				IInputStream mainLoaderStream = m_firmwareParser.getMainLoaderStream();
				IInputStream mainStream = m_firmwareParser.getMainStream();
				IInputStream commStream = m_firmwareParser.getCommStream();
	
				sendProgressMessage(listener, "Loading the FPGA");
	
				// FPGA
				at91 = m_loader.loadImageIntoFpga(at91, fpgaLoaderStream, fpgaStream);
				
				sendProgressMessage(listener, "Loading the Main");
	
				// MAIN
				at91 = m_loader.loadImageIntoMain(at91, mainLoaderStream, mainStream);
	
				
				sendProgressMessage(listener, "Loading the Comm");
	
				// COMM
				at91 = m_loader.loadImageIntoComm(at91, commStream, false);
	
			}
			else
			{
				throw new DataFormatException("Not a valid firmware file");
			}
		}
		finally
		{
			// The connection may be null after the comm step or already closed, so both cases are
			// checked before the reset and close.
			if (at91 != null && at91.isOpen())
			{
				m_loader.reset(at91);
				at91.close();
			}
			sendProgressMessage(listener, "Completed");
		}


	}

	private void sendProgressMessage(IDotDeviceEvents listener, String message)
	{
		if (listener != null)
		{
			listener.status(message);
		}
	}

	/**
	 * A null scan result and an empty one are both treated as no device: the caller gets a "Failed
	 * connection" status if it gave a listener, and then the exception.
	 */
	private String[] getDevices(IDotDeviceEvents listener) throws NoInstrumentDetectedException
	{
		String[] devices = m_manager.scan();
		logger.info("Found " + (devices == null ? 0 : devices.length) + " devices");
		if ((devices == null) || (devices.length == 0))
		{
			if (listener != null)
			{
				sendProgressMessage(listener, "Failed connection");
			}
			throw new NoInstrumentDetectedException("No devices detected");
		}
		return devices;
	}

	// Externally visible interface to reset the device
	public void reboot() throws InstrumentException
	{
		String[] devices;
		try {
			// Passing a null listener means no status messages are sent during the scan.
			devices = getDevices(null);
		} catch (NoInstrumentDetectedException e) {
			throw new InstrumentException("Reboot failed", e);
		}
		
		try {
			IOpenedAT91 at91 = m_manager.open(devices[0], false);
			m_loader.reset(at91);
			at91.close();
		} catch (IOException ignored) {
			
		}
	}



}
