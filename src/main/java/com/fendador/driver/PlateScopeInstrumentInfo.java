/*
 * Holds the serial number and firmware version read from the instrument as a fixed pair: the
 * constructor sets both, and afterwards they are only read.
 */
package com.fendador.driver;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * PlateScope identity: its serial number and firmware version, as the instrument reports them.
 *
 */
public class PlateScopeInstrumentInfo
{
    private String m_serialNumber;
    private String m_firmwareVersion;

    /**
     * Construct a PlateScopeInstrumentInfo.
     *
     * @param serialNumber the serial number
     * @param firmwareVersion the firmware version
     */
    public PlateScopeInstrumentInfo(String serialNumber, String firmwareVersion)
    {
        // Either value may be null, because nothing here checks them.
        m_serialNumber = serialNumber;
        m_firmwareVersion = firmwareVersion;
    }

    /**
     * Get the serial number of the instrument.
     *
     * @return the serial number
     */
    public String getSerialNumber() { return m_serialNumber; }

    /**
     * Get the firmware version of the instrument.
     *
     * @return the firmware version
     */
    public String getFirmwareVersion() { return m_firmwareVersion; }

    /**
     * Get a string representation of this PlateScopeInstrumentInfo.
     *
     * @return string representation of this PlateScopeInstrumentInfo
     */
    public String toString()
    {
        // Lists both fields by reflection, in the form
        // ClassName@hash[m_serialNumber=...,m_firmwareVersion=...].
        return ToStringBuilder.reflectionToString(this);
    }
}
