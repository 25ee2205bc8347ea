/*
 * Extracts an integer or a string from a raw instrument response byte array.
 */
package com.fendador.driver;

interface IPlateScopeResponseUtility {
    public int getIntegerFromResponse(byte[] response)
            throws InstrumentException;

    public String getStringFromResponse(byte[] response);
}
