package com.fendador.xdsiii.instrument.atsii;

/**
 * Represents an object that stores and provides instrument information
 */
public interface IInformationModel {
    /**
     * Returns the DAS version.
     * @return DAS version.
     */
    String getDasVersion();

    /**
     * Returns the Station version.
     * @return Station version.
     */
    String getStationVersion();

    /**
     * Returns the Tracking version.
     * @return Tracking version.
     */
    String getTrackingVersion();

    /**
     * Returns the serial number.
     * @return Serial Number.
     */
    String getSerialNumber();
}
