/*
 * Feeds an XSVF stream to an opened AT91 one command byte at a time. The command processor is
 * bound to the device first. Each byte read is then passed, together with the stream, to
 * processCommand until read returns -1.
 */
package com.fendador.driver.flash;

import java.io.IOException;
import java.util.zip.DataFormatException;

public class XsvfParser implements IXsvfParser {

	private final ICommandProcessor m_commandProcessor;
	private final IThread m_thread;
	
	public XsvfParser(ICommandProcessor commandProcessor, IThread thread) {
		m_commandProcessor = commandProcessor;
		m_thread = thread;
	}
	
	public void loadXsvfIntoAT91(IOpenedAT91 at91, IInputStream xsvfStream) throws DataFormatException, IOException {
		
		// set the AT91 for the command processor
		m_commandProcessor.setAT91(at91);

		int command = xsvfStream.read();
		
		// The five-second pause comes after the first byte is read, so an empty stream still waits
		// before the method returns.
		m_thread.sleep(5000);

		// process all the commands
		while (command != -1) {

			m_commandProcessor.processCommand(xsvfStream, command);
			command = xsvfStream.read();
		}
	}
}
