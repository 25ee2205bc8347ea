package com.fendador.driver;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Concrete platescope driver settings implementation.
 *
 */
public class PlateScopeSettings implements IPlateScopeSettings
{
    private static final String CONNECTION_SERIAL_NUMBER_SETTING = 
        "platescope.dtests.connectionSerialNumber";
    private static final String DEFAULT_SERIAL_NUMBER = "0";
    
    private static final String MEASUREMENT_RECORDING_SETTING =
        "platescope.measurement.measurementrecording";
    private static final String DEFAULT_MEASUREMENT_RECORDING = "false";
    
    /**
     * Lazily loaded and shared by every instance and by the static getter. Once loaded, the file
     * is not read again.
     */
    private static Properties PROPERTIES;
    
    
    
    /**
     * Whether measurement recording is on.
     *
     * @return whether measurement recording is on
     */
    public boolean isMeasurementRecordingOn()
    {
        String strValue;
        try
        {
            configureSettings();
            // A missing key falls back to "false".
            strValue = PROPERTIES.getProperty(MEASUREMENT_RECORDING_SETTING, 
                                              DEFAULT_MEASUREMENT_RECORDING);
        }
        catch (IOException e)
        {
            strValue = DEFAULT_MEASUREMENT_RECORDING;
        }
        
        // Only "true" in any letter case turns recording on. Any other value means off.
        return Boolean.valueOf(strValue.trim()).booleanValue();

    }


    /**
     * If the file cannot be opened, the exception propagates and the cache stays unset, so the
     * next call tries again. If load fails, the cache is cleared and the exception propagates too.
     */
    private static void configureSettings() throws IOException
    {
        if (PROPERTIES == null)
        {
            FileInputStream inputStream = 
                new FileInputStream("platescope-driver.properties");
       
            PROPERTIES = new Properties();
            try
            {
                PROPERTIES.load(inputStream);
            }
            catch (IOException e)
            {
                PROPERTIES = null;
                throw e;
            }
            finally
            {
                // Closed whether or not load succeeded. A close failure propagates as IOException.
                inputStream.close();
            }
        }
    }
    
    
    /**
     * Get the serial number to attempt connection to.
     *
     * @return connection serial number
     */
    public static String getConnectionSerialNumber() 
    {
        try
        {
            configureSettings();
        }
        catch (IOException e)
        {
            // An unreadable file yields "0".
            return DEFAULT_SERIAL_NUMBER;
        }
        
        return PROPERTIES.getProperty(CONNECTION_SERIAL_NUMBER_SETTING, 
                                      DEFAULT_SERIAL_NUMBER);
    }

}
