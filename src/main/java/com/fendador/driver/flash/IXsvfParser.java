/*
 * Plays an XSVF FPGA stream through an open AT91 connection.
 */
package com.fendador.driver.flash;

import java.io.IOException;
import java.util.zip.DataFormatException;

public interface IXsvfParser 
{
	void loadXsvfIntoAT91(IOpenedAT91 at91, IInputStream fpgaStream) throws DataFormatException, IOException;
}
