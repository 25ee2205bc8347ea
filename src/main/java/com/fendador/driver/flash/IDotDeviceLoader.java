/*
 * Loads images into the device's FPGA, main and comm parts. Each load method takes the current
 * connection and returns the one to use afterwards; in DotDeviceLoader this may be a new
 * connection, or null after a comm flash without reconnecting.
 */
package com.fendador.driver.flash;

import com.fendador.driver.InstrumentException;

import java.io.IOException;
import java.util.zip.DataFormatException;

public interface IDotDeviceLoader 
{
	IOpenedAT91 loadImageIntoFpga(IOpenedAT91 at91, IInputStream loaderStream, IInputStream fpgaStream) throws DataFormatException, IOException;
	IOpenedAT91 loadImageIntoMain(IOpenedAT91 at91, IInputStream loaderStream, IInputStream stream) throws IOException, InstrumentException;
	IOpenedAT91 loadImageIntoComm(IOpenedAT91 at91, IInputStream stream, boolean reconnect) throws IOException;

	void reset(IOpenedAT91 at91);
}
