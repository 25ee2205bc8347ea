package com.fendador.platescopeclient;

/**
 Forwards system calls to java.lang.System, so callers can depend on ISystem instead.
 */
public class TestableSystem implements ISystem
{

    public void exit( int status )
    {
        // Ends the JVM, which is why the tests mock ISystem instead of calling this.
        System.exit( status );
    }

    public void printErr( String message )
    {
        System.err.println( message );
    }
}
