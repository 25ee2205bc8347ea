package com.fendador.driver;

import com.fendador.utility.IPropertyManager;
import com.fendador.utility.IStringUtility;

interface IPlateScopeInstrumentInfoConverter {
    /**
     * Builds instrument info from two separate raw responses, serialNumber and firmwareVersion.
     */
    PlateScopeInstrumentInfo getFromBytes(byte[] serialNumber,
            byte[] firmwareVersion) throws InstrumentException;

    String getCalibrationCommand(IPropertyManager propertyManager,
            IStringUtility stringUtility);
}
