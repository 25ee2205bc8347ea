package com.fendador.driver.flash;

import com.fendador.driver.InstrumentException;

import java.io.IOException;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;

/**
 * Flashes firmware images onto the device over an AT91 connection. Each load method may close and
 * reopen the connection, so callers must carry on with the instance it returns.
 */
public class DotDeviceLoader implements IDotDeviceLoader 
{
	private static Logger logger = Logger.getLogger(DotDeviceLoader.class.getName());

	
	
	private final IXsvfParser m_parser;
	private final IBufferFactory m_bufferFactory;
	private final IAT91Manager m_at91Manager;
	private final IThread m_thread;
	
	public DotDeviceLoader(IXsvfParser parser, IBufferFactory bufferFactory, IAT91Manager at91Manager, IThread thread)
	{
		m_parser = parser;
		m_bufferFactory = bufferFactory;
		m_at91Manager = at91Manager;
		m_thread = thread;
	}

	public IOpenedAT91 loadImageIntoFpga(IOpenedAT91 at91, IInputStream loaderStream, IInputStream fpgaStream) throws DataFormatException, IOException 
	{
		// First, load the loader into the fpga
		if (fpgaStream != null && loaderStream != null)
		{
			logger.info("Loading FPGA firmware");
			// The loader is flashed with reconnect on, so the FPGA data below goes to the rebooted
			// device over a fresh connection.
			at91 = loadImageIntoComm(at91, loaderStream, true);
			logger.info("Done Loading FPGA loader");
			
			// Send the zero-at-zero byte to the devce
			at91.sendByte(0, 0);
			logger.info("Sent the Zero-At-Zero byte");
			
			m_parser.loadXsvfIntoAT91(at91, fpgaStream);
			logger.info("Done loading FPGA firmware");
		}
		return at91;
	}
	
	// Flashes the image, resets the device and optionally reconnects to it
	public IOpenedAT91 loadImageIntoComm(IOpenedAT91 at91, IInputStream stream, boolean reconnect) throws IOException
	{
		if (stream != null)
		{
			logger.info("Loading communnications firmware");
			int dataLength = stream.getLength();
			byte[] buffer = m_bufferFactory.createByteBuffer(dataLength);
			int bytesRead = stream.read(buffer);
			// If the stream yields fewer bytes than its stated length, nothing is flashed and the
			// connection passed in is returned unchanged.
			if (bytesRead == dataLength)
			{
				at91.sendFlash(0, buffer, bytesRead);
				reset(at91);
				
				// Before we can continue, we must close the connection and wait
				// for the device to boot from the new code
				at91.close();
				// Once closed, the old instance is unusable. Without reconnect, this method
				// returns null.
				at91 = null;
				logger.info("Closed connection");
				// Fixed 20000 ms (20 s) wait for the device to boot the new image before any scan.
				m_thread.sleep(20000);

				// Now create a new connection
				if (reconnect)
				{
					logger.info("Reconnecting");
					String[] devices = null;
					
					// Keep scanning until a device shows up
					while(devices == null || devices.length == 0)
					{
						devices = m_at91Manager.scan();
					}
					// Will throw an IOException if the connection fails
					at91 = m_at91Manager.open(devices[0], false);
					logger.info("Opened new connection");
				}
			}
			logger.info("Done loading communnications firmware");
		}
		return at91;
	}

	public IOpenedAT91 loadImageIntoMain(IOpenedAT91 at91, IInputStream loaderStream, IInputStream stream) throws IOException, InstrumentException 
	{
		if (stream != null && loaderStream != null)
		{
			logger.info("Loading loader for main");
			// The main image is flashed over the connection opened after the loader reboot, never
			// over the one passed in.
			at91 = loadImageIntoComm(at91, loaderStream, true);
			logger.info("Done loading loader for main; loading main");
			int dataLength = stream.getLength();
			byte[] buffer = m_bufferFactory.createByteBuffer(dataLength);
			int bytesRead = stream.read(buffer);
			if (bytesRead == dataLength)
			{
				int result = at91.flashMain(buffer, bytesRead);
				// flashMain returns zero on success; any other value is reported as the error
				// code.
				if (0 != result) throw new InstrumentException("Failed to flash the main processor: " + result);
			}
			logger.info("Done loading main");
		}
		return at91;
	}
	
	public void reset(IOpenedAT91 at91)
	{
		// Sends the reset command word to the device
		at91.sendInteger(0xFFFFFD00, 0xA500000D);
	}
	
	
}
