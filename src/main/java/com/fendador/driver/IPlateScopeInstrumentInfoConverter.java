package com.fendador.driver;

import com.fendador.utility.IPropertyManager;
import com.fendador.utility.IStringUtility;

interface IPlateScopeInstrumentInfoConverter {
    /**
     * Builds instrument info from two separate raw responses, info1 and info2.
     */
    PlateScopeInstrumentInfo getFromBytes(byte[] info1,
            byte[] info2) throws InstrumentException;

    String getCalibrationCommand(IPropertyManager propertyManager,
            IStringUtility stringUtility);
}
