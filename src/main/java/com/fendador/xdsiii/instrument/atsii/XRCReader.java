package com.fendador.xdsiii.instrument.atsii;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This class is used to retrieve calibration data from a&nbsp;.XRC file. 
 * The file is opened for read only. The user must call the {@link #Read(String) Read()} 
 * method to read the&nbsp;.XRC file. This method returns an instance of 
 * {@link com.fendador.xdsiii.instrument.atsii.XRCData}, which provides access 
 * to the file's content.
 */
public class XRCReader
{
	/**
	 * Thrown when the file being read is not an&nbsp;XRC&nbsp;file,
	 * or more correctly, the basics of the file are not as an&nbsp;XRC&nbsp;file is expected.
	 */
	public static class InvalidXRCFileException extends Exception
	{
		private final XRCReader reader;
		
		private String m_strGenericMsg;
		private String m_strDetailedMSg;
		
		/**
		 * Built this way, both message getters return null.
		 */
		public InvalidXRCFileException(XRCReader reader)
		{
			this.reader = reader;
		}
		
        /**
         * Constructs an <code>InvalidXRCFileException</code> with a generic
         * and a detailed message, joined by a space as the exception message.
         *
         * @param   reader           the reader that failed.
         * @param   strGenericMsg    the generic message.
         * @param   strDetailedMsg   the detailed message.
         */
        public InvalidXRCFileException(XRCReader reader,  String strGenericMsg, String strDetailedMsg) {
            super(strGenericMsg + " " + strDetailedMsg);
            
            this.reader = reader;
            
            m_strGenericMsg = strGenericMsg;
            m_strDetailedMSg = strDetailedMsg;
        }
        
        /**
         * Returns the generic part of the message.
         */
        public String getGenericMsg()
        {
        	return m_strGenericMsg;
        }

        /**
         * Returns the detailed part of the message.
         */
        public String getDetailedMsg()
        {
        	return m_strDetailedMSg;
        }

    }
    
	
	/**
	 * Validates the extension of an XRC file.
	 */
	private void validateXRCFileSpecExtenstion(String strFileSpec)  throws InvalidXRCFileException
	{
		// A simple validation of the extension 
		String upperXRCFileSpec = strFileSpec.toUpperCase();
		
		// The case-insensitive check runs before the file is opened, so "cal.xrc" passes and other
		// files are never opened.
		if (! upperXRCFileSpec.endsWith(".XRC"))
		{
			throw new InvalidXRCFileException(this,  "XRC Read Failure", "Invalid XRC extension.");
		}
		
	}
 
	
	 /**
     * Reads a .XRC file from disk and returns data 
     * in an XRCData object.
     * 
     * @param strXRCFileSpec filespec of the .XRC file
     * @throws	FileNotFoundException	
     * @throws	IOException	
     * @throws	InvalidXRCFileException	
     * @throws	NumberFormatException	where some aspect of the file content could not be read as a number
     */
	public	 XRCData Read
	(
		String strXRCFileSpec
	)	throws	FileNotFoundException, 
				IOException, 
				InvalidXRCFileException, 
				NumberFormatException
	{
		// Simple check that this is an XRC input file

		validateXRCFileSpecExtenstion(strXRCFileSpec);
		
		// Return

		XRCData	xRCData = new XRCData();
        
		// Open the .xrc file
		
		RandomAccessFile	randomFile = new RandomAccessFile(strXRCFileSpec, "r");
		
		// The finally block closes the file on every exit, including a NumberFormatException from
		// a value line.
		try
		{
		// RandomAccessFile.readLine maps each byte to one char without charset decoding.
		String strLine = randomFile.readLine();
		
		boolean bFoundSerialNumber = false;
		
		while (strLine != null) 
		{
		    // Only the first line holding both tags sets the serial number; an empty result still
		    // counts as found and passes the final check.
		    if (! bFoundSerialNumber )
		    {
		    	String strSerialNumber = getSerialNumber(strLine);
		    	
		    	if (strSerialNumber != null)
		    	{
		    		xRCData.strCalSN = strSerialNumber;
		    		bFoundSerialNumber = true;
		    	}
		    }
		    
	        if (strLine.trim().equals("<WHITE_DATA>"))
	        {
	            final int	I_NUM_WHITE_POINTS = 21;
	            
	    		xRCData.fCalPlackRefls = new float[I_NUM_WHITE_POINTS];
	            
	            // Exactly 21 value lines must follow the tag, one float per line. Running out of
	            // lines first throws instead of leaving zeros.
	            for (int i=0; i < xRCData.fCalPlackRefls.length; i++)
	            {
					strLine = randomFile.readLine();
					
					if (strLine == null)
					{
						throw new InvalidXRCFileException(this,  "XRC Read Failure", "Unable to find WHITE DATA reflectances");
					}
					
		            xRCData.fCalPlackRefls[i] = Float.parseFloat(strLine);
	            }
	            
				strLine = randomFile.readLine();
				
				// The end tag must match exactly, without surrounding whitespace, unlike the
				// trimmed start tags.
				if (! "</WHITE_DATA>".equals(strLine))
				{
					throw new InvalidXRCFileException(this,  "XRC Read Failure", "Unable to find WHITE DATA reflectances end tag");
				}
	        }
	        
	        // After the white block, strLine holds its end tag, so this test cannot match the same
	        // line.
	        if (strLine.trim().equals("<WHITE_DENSITY_DATA>"))
	        {
	            final int	I_NUM_DENSITIES = 3;
	            
	            xRCData.fCalPlacDensities = new float[I_NUM_DENSITIES];
	            
	            for (int i=0; i < xRCData.fCalPlacDensities.length; i++)
	            {
					strLine = randomFile.readLine();
					
					if (strLine == null)
					{
						throw new InvalidXRCFileException(this,  "XRC Read Failure", "Unable to find WHITE_DENSITY_DATA");
					}
					
					xRCData.fCalPlacDensities[i] = Float.parseFloat(strLine);
	            }

				strLine = randomFile.readLine();
				
				if (! "</WHITE_DENSITY_DATA>".equals(strLine))
				{
					throw new InvalidXRCFileException(this,  "XRC Read Failure", "Unable to find WHITE_DENSITY_DATA end tag");
				}
	        }
		    
		    strLine = randomFile.readLine();
		}
		}
		finally
		{
			randomFile.close();
		}
		
		// Density data is optional; only the serial number and the white reflectances are
		// required. A repeated block overwrites the earlier array.
		if (xRCData.fCalPlackRefls != null && xRCData.strCalSN != null)
		{
			return xRCData;
		}
		else
		{
			throw new InvalidXRCFileException(this, "XRC integrity failure", "Unable to find serial number or reflectances");
		}
	}
	
	/**
	 * Extracts the text between the serial number tags of a line.
	 * 
	 * @param strLine line of the .XRC file
	 * @return the serial number, an empty string if the tags enclose nothing,
	 *         or null if the line does not hold both tags
	 */
	private String getSerialNumber(String strLine)
	{
		String strStartTag = "<SERIAL_NUMBER>";
		String strEndTag = "</SERIAL_NUMBER>";
		
		int iStartTagNdx = strLine.indexOf(strStartTag);
		int iEndTagNdx = strLine.indexOf(strEndTag);
		
		if (iStartTagNdx == -1 || iEndTagNdx == -1)
		{
			return null;
		}
		
		iStartTagNdx += strStartTag.length();
     
		// Compares the content start, past the start tag, with the end tag position; an empty pair
		// or an end tag that precedes the start tag gives "" rather than a substring exception.
		if (iStartTagNdx >= iEndTagNdx)
		{
			return "";
		}
		
		return strLine.substring(iStartTagNdx, iEndTagNdx);
	}
	
}
