/*
 * Handles one command read from an input stream, using an AT91 connection set beforehand.
 */
package com.fendador.driver.flash;

import java.io.IOException;
import java.util.zip.DataFormatException;

public interface ICommandProcessor 
{
	void setAT91(IOpenedAT91 at91);

	void processCommand(IInputStream inputStream, int command) throws DataFormatException, IOException ;

}
