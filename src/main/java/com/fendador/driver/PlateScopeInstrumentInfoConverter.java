/*
 * Wraps serial number and firmware bytes in a PlateScopeInstrumentInfo, and builds a calibration
 * command from the strip_dotpitch and strip_data properties. Each value is zero-padded by the
 * string utility and has its decimal point removed. The dot pitch comes first, then each
 * comma-separated strip_data value in order, and the fixed "01CV" suffix closes the command.
 */
package com.fendador.driver;

import com.fendador.utility.IPropertyManager;
import com.fendador.utility.IStringUtility;

/**
 * Concrete converter implementation for a PlateScopeInstrumentInfo.
 *
 */
class PlateScopeInstrumentInfoConverter implements IPlateScopeInstrumentInfoConverter
{

    /**
     * Length arguments passed to getZeroPaddedDouble for every value placed in the calibration
     * command.
     */
    private static final int CAL_VALUE_REAL_LENGTH = 3;

    private static final int CAL_VALUE_DECIMAL_LENGTH = 1;

    private static final String STRIP_DOTPITCH_KEY = "strip_dotpitch";
    private static final String STRIP_DATA_KEY = "strip_data";

    public PlateScopeInstrumentInfo getFromBytes(byte[] serialNumber, byte[] firmwareVersion) throws InstrumentException 
    {
        return new PlateScopeInstrumentInfo(new String(serialNumber), new String(firmwareVersion));
    }
    
    public String getCalibrationCommand(IPropertyManager propertyManager, IStringUtility stringUtility) 
    {
        StringBuffer commandBuffer = new StringBuffer();
        commandBuffer.append(getCommandDataValue(stringUtility, propertyManager.getStringProperty(STRIP_DOTPITCH_KEY)));
        
        String stripData = propertyManager.getStringProperty(STRIP_DATA_KEY);
        // Values keep their property order in the command; each one is padded separately.
        String[] dataValues = stripData.split(",");
        
        for (int i = 0; i < dataValues.length; i++)
        {
           commandBuffer.append(getCommandDataValue(stringUtility, dataValues[i]));
        }
        // The suffix is appended only after every data value has been added.
        commandBuffer.append("01CV");
        
        return commandBuffer.toString();
    }


    private String getCommandDataValue(IStringUtility stringUtility, String dataValue) 
    {
        // Removing the point leaves only digits, so a padded result such as "050.0" becomes
        // "0500".
        String strNewValue = stringUtility.getZeroPaddedDouble(dataValue, CAL_VALUE_REAL_LENGTH, CAL_VALUE_DECIMAL_LENGTH);
        // remove decimal point
        return strNewValue.replaceAll("\\.", "");
    }
}
