/*
 * Checks a finished upload by sending "02cp" through sendAndReceive with 100 and comparing the
 * plate count in the reply with the database's count. Returns null on a match, otherwise a message
 * giving both counts.
 */
package com.fendador.driver.update_database;

import com.fendador.driver.ISendPlateScopeRequest;

import java.util.logging.Logger;

public class DownloadValidator implements IDownloadValidator {
	
	private static Logger logger = Logger.getLogger(DownloadValidator.class.getName());

	private final ISendPlateScopeRequest m_sender;
	
	public DownloadValidator(ISendPlateScopeRequest sender) {
		m_sender = sender;
	}
	
	
	public String validate(IPlateDatabase loaded)
	{
		String response = m_sender.sendAndReceive("02cp", 100);
		
		logger.info("response = " + response);
		
		// the first two characters hold the plate count in hex
		String plateCount = response.substring(0, 2);
		
		int countedPlateCount = Integer.parseInt(plateCount, 16);
		// The device count must exceed the loaded plates by two. For example, 5 loaded plates
		// match a reply starting "07", which parses as hex 7.
		int loadedPlateCount = loaded.getPlateCount() + 2;
		
		if (countedPlateCount == loadedPlateCount)
		{	
			return null;
		}

		return "Wrong number of plates loaded (found " + countedPlateCount + " but expected " + loadedPlateCount + ")";
	}
}
