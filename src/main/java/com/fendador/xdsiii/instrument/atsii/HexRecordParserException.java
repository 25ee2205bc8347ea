package com.fendador.xdsiii.instrument.atsii;

/**
 * An exception that wraps a number of possible errors
 * that may occur during parsing of a hex record file.
 * The getCause() method will return the original caught
 * exception, if one was given.
 */

public class HexRecordParserException extends Exception
{
    /**
     * cause may be null, in which case getCause() returns null.
     */
    public HexRecordParserException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public HexRecordParserException(String msg)
    {
        super(msg);
    }
}
