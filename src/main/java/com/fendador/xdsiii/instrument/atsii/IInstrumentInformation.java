package com.fendador.xdsiii.instrument.atsii;

/**
 * IInstrumentInformation provides instrument version information.
 */
public interface IInstrumentInformation
{
    /**
     * Returns the DAS version.
     * @return DAS version.
     */
    public String GetDasVersion();

    /**
     * Returns the Station version.
     * @return Station version.
     */
    public String GetStationVersion();

    /**
     * Returns the Tracking version.
     * @return Tracking version.
     */
    public String GetTrackingVersion();
}
