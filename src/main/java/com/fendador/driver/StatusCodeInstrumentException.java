package com.fendador.driver;

/**
 * Instrument Exception that represents an instrument status code error.
 *
 */
public class StatusCodeInstrumentException extends InstrumentException
{
    /**
     * These codes are defined apart from StatusCodes. Match them by number, not by name.
     */
    private static final int UNRECOGNIZED_COMMAND = 1;
    private static final int IMPROPER_PARAM = 2;
    private static final int DATE_FORMAT_ERROR = 3;
    private static final int TIMEOUT = 4;
    private static final int BUSY = 5;
    private static final int FUNCTIONAL_ERROR = 6;
    private static final int TIME_CONSUMING = 7;
    
    /* (non-Javadoc)
     * @see java.lang.Exception#toString()
     */
    public String toString()
    {
        // Returns just the status message, without the class name.
        return getMessage();
    }

    /* (non-Javadoc)
     * @see java.lang.Throwable#getMessage()
     */
    public String getMessage()
    {
        // The message is derived only from the status code. Zero, negative and unlisted codes fall
        // to the default case, so 9 gives "Unknown exception error code [9]".
        switch(getStatusCode())
        {
        case UNRECOGNIZED_COMMAND:
            return "Unrecognized command";
        
        case IMPROPER_PARAM:
            return "Improper command parameter";
        
        case DATE_FORMAT_ERROR:
            return "Data format error (data received not in expected format)";
        
        case TIMEOUT:
            return "Timeout";
        
        case BUSY:
            return "Busy";
        
        case FUNCTIONAL_ERROR:
            return "A functional error occurred";
        
        case TIME_CONSUMING:
            return "The command has been received and started, but will take some time to complete.";
        
        default:
            return "Unknown exception error code [" + getStatusCode() + "]";
        }
    }

    private int m_statusCode;
    
    /**
     * Construct with status code.
     *
     * @param statusCode the instrument status code
     */
    public StatusCodeInstrumentException(int statusCode)
    {
        m_statusCode = statusCode;
    }
    
    /**
     * Gets the instrument status code that precipitated this exception.
     *
     * @return status code
     */
    public int getStatusCode()
    {
        return m_statusCode;
    }
}
