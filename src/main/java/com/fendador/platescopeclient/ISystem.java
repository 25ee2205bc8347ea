package com.fendador.platescopeclient;

/**
 Represents the operating system and/or environment.
 */
public interface ISystem
{

    /**
     Terminates the running Java Virtual Machine.
     @param status the exit status code
     */
    void exit( int status );

    /**
     Prints the specified string followed by a newline to the standard error stream.
     @param message the error message to print
     */
    void printErr( String message );
}
