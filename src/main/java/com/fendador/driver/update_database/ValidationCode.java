package com.fendador.driver.update_database;

/**
 Provides an enumeration of the validation states.
 */
public class ValidationCode
{

    /**
     * The private constructor makes these three constants the only instances, so they can be
     * compared by reference.
     */
    public static final ValidationCode Valid = new ValidationCode( 0 );
    public static final ValidationCode BadFormat = new ValidationCode( 1 );
    public static final ValidationCode WrongFile = new ValidationCode( 2 );
    private final int m_code;

    /**
     Creates and initializes a new instance.
     @param code the identification code for this enumerated value
     */
    private ValidationCode( int code )
    {
        m_code = code;
    }

    /** Provides a string representation for this enumerated value. */
    public String toString()
    {
        // Gives the numeric code, e.g. "2" for WrongFile.
        return String.valueOf( m_code );
    }
}
