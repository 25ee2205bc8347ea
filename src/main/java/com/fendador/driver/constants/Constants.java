package com.fendador.driver.constants;

/**
 * Holds only static constants. The constructor is package-private, so only classes in this package
 * can create an instance.
 */
public class Constants
{

    /** Platescope device id. */
    public static final int PLATESCOPE_DEVICE_ID = 53856;
    
    /** Name of the driver properties file. */
    public static final String DRIVER_PROPERTIES_FILE = "platescope-driver.properties";
    
    /**
     * The line separator.
     */
    public static final String LINE_SEPARATOR = "\r\n";

    public static final int DEFAULT_MSG_TIMEOUT = 10000;
    
    public static final int MAX_NUM_STRIPS = 20;
    
    /**
     * Prevent instantiation
     */
    Constants()
    {
        super();
    } 
}
