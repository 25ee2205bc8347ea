/*
 * Turns comma-separated hexadecimal error codes sent by the instrument into an array of
 * PlateScopeError. Zero codes are skipped, and each remaining error gets the same unknown-error
 * text.
 */
package com.fendador.driver;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Concrete converter implementation for a raw array of bytes to a list of PlateScopeErrors.
 *
 */
class PlateScopeErrorConverter implements IPlateScopeErrorConverter
{
    static final String UNKNOWN_ERROR = "Unknown Error Number";
    private static final int BASE_16_RADIX = 16;
    
    public PlateScopeError[] getFromBytes(byte[] errorData) throws InstrumentException 
    {
        // Bytes are decoded with the platform default charset.
        String strErrors = new String(errorData);
        StringTokenizer tokenizer = new StringTokenizer(strErrors, ",");
        
        String currentToken = null;
        ArrayList errorList = new ArrayList();
        while (tokenizer.hasMoreTokens()) 
        {
            currentToken = tokenizer.nextToken().trim();
            int errorCode;
            try 
            {
               // Each token is read as hex, so " 1A" trims to "1A" and parses to 26; a single
               // non-hex token aborts the whole conversion with an InstrumentException.
               errorCode = Integer.parseInt(currentToken, BASE_16_RADIX); 
            }
            catch (NumberFormatException ex) 
            {
                throw new InstrumentException(ex.getMessage());
            }
            
            // don't report "no error"
            if (errorCode != 0)
            {
                errorList.add(new PlateScopeError(errorCode, UNKNOWN_ERROR));
            }
        }
        
        // StringTokenizer skips empty tokens, so empty, ",,"-only or all-zero input ends here with
        // a zero-length array.
        PlateScopeError[] errors = new PlateScopeError[errorList.size()];
        for (int i = 0; i < errors.length; i++)
        {
            errors[i] = (PlateScopeError) errorList.get(i);
        }

        return errors;
    }
}
