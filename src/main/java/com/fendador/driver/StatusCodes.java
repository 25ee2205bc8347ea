package com.fendador.driver;

/**
 * Instrument status code listing.
 *
 */
abstract class StatusCodes
{
    /** No error occurred. */
    public static final int STATUSCODE_OK = 0;

    /** The instrument did not understand the command that was sent to it. */
    public static final int UNKNOWN_COMMAND = 1;

    /** An incorrect parameter was sent to the instrument. */
    public static final int INCORRECT_PARAMETER = 2;

    /** Data received was not in the expected format. */
    public static final int DATA_FORMAT_ERROR = 3;

    /** There was a timeout in the instrument's command execution. */
    public static final int TIMEOUT_ERROR = 4;

    /** The instrument is busy. */
    public static final int INSTRUMENT_BUSY = 5;

    /** For some unspecified, but definitely bad, reason, the command failed. */
    public static final int UNABLE_TO_COMPLETE_COMMAND = 6;

    /** The command was received and started but will take a while to complete. */
    public static final int FUNCTIONAL_ERROR = 7;

    /**
     * Holds constants only. Being abstract with a private constructor, the class can be neither
     * instantiated nor subclassed from outside. Only STATUSCODE_OK marks success.
     */
    private StatusCodes()
    {
    }
}
