/*
 * Decodes instrument response bytes as trimmed text and reads that text as a hexadecimal integer.
 * When the text is not valid hex, a warning is logged and -1 is returned instead of throwing.
 */
package com.fendador.driver;

import org.apache.log4j.Logger;

/**
 * Concrete utility implementation to assist with dealing with status code responses.
 *
 */
class PlateScopeResponseUtility implements IPlateScopeResponseUtility
{
    private static final Logger logger = Logger.getRootLogger();
    
    public int getIntegerFromResponse(byte[] responseData) throws InstrumentException 
    {
        String responseDataString = getStringFromResponse(responseData).trim();
        // response is a hexadecimal integer
        try
        {
            // Read as hex, so "0A" gives 10 and "FF" gives 255.
            return Integer.parseInt(responseDataString, 16);
        }
        catch (NumberFormatException ex)
        {
            logger.warn(new StringBuffer("Unable to get integer response from input <").
                        append(responseDataString).append(">.").
                        toString());
            return -1;
        }
    }

    public String getStringFromResponse(byte[] responseData)
    {
        return new String(responseData).trim();
    }

}
