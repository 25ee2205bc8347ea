package com.fendador.driver.update_database;

import com.fendador.driver.ISendPlateScopeRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.logging.Logger;

public class DatabaseWriter implements IDatabaseWriter {
	
	private static Logger logger = Logger.getLogger(DatabaseWriter.class.getName());

  private final ISendPlateScopeRequest m_requestor;

  public DatabaseWriter(ISendPlateScopeRequest requestor) {
    m_requestor = requestor;
  }

  public void updateDatabase(IPlateDatabase plates) {
  	
  	logger.info("About to start writing the database. Requestor=" + m_requestor);

    // The device receives commands in exactly this order; each plate follows the version block.
    m_requestor.sendCommand("12340Ccp"); // Initialize update
    m_requestor.sendCommand("mp");

    // write version information
    m_requestor.sendCommand("0001cp"); //tells plate scope starting to write a plate
    // The version text is sent as it stands, ahead of the command suffix.
    m_requestor.sendCommand(plates.getVersion() + "0F0Acp"); //written version info
    m_requestor.sendCommand("0Dcp"); //tells plate scope to write buffer value

    m_requestor.sendCommand("0101cp"); //starts the writing of a plate

    m_requestor.sendCommand("0Dcp"); // writes the buffer

    int plateCount = plates.getPlateCount();
    // One decimal place, at least two integer digits, with a point whatever the locale: 5.25f
    // gives "05.2", 123.4f gives "123.4".
    DecimalFormat decimal = new DecimalFormat("00.0", new DecimalFormatSymbols(Locale.US));

    for (int i = 0; i < plateCount; i++) {
      m_requestor.sendCommand(plates.getName(i) + "04cp"); //name command
      m_requestor.sendCommand(plates.getIndexID(i) +
                            "05cp"); //index id command
      m_requestor.sendCommand(plates.getSubstrateID(i) +
                            "06cp"); //Substrate id command
      m_requestor.sendCommand(plates.getImageID(i) +
                            "07cp"); //Image id command
      m_requestor.sendCommand(plates.getScreenID(i) +"08cp");//Screen id command
      m_requestor.sendCommand(plates.getIlluminationID(i) + "09cp"); //Illum id command

      // The count comes from MeasuredValues, so OffsetValues needs at least that many entries.
      int valueCount = plates.getValueCount(i);

      for (int j = 0; j < valueCount; j++) {
      
        // The index goes in as uppercase hex after a "0": value 12.34 at j=10 gives "12.30A0Acp";
        // j=16 gives "010".
        String command = decimal.format(plates.getMeasuredValue(i, j)) + "0" +
            Integer.toString(j, 16).toUpperCase() +
            "0Acp"; //Will set a particular measured value in the plate data
        m_requestor.sendCommand(command); //Sends measured value to plate scope.

        command = decimal.format(plates.getOffsetValue(i, j)) + "0" +
            Integer.toString(j, 16).toUpperCase() +
            "0Bcp";
        m_requestor.sendCommand(command);
      
      }

      // Sent once per plate, after all of its values.
      m_requestor.sendCommand("0Dcp"); // writes the buffer
    }
    m_requestor.sendCommand("mp");
  }

}
