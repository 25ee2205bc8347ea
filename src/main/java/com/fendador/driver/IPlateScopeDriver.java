/*
 * Operations a plate-scope driver offers: listing serial numbers, connecting and disconnecting,
 * reading and clearing errors and strips, reading instrument info, setting calibration references,
 * flashing firmware, querying and updating the plate database, and rebooting. Most calls report
 * failures through the checked InstrumentException. setCalibrationReferences also declares
 * IOException because it reads from an InputStream.
 */
package com.fendador.driver;

import com.fendador.driver.flash.IInputStream;
import com.fendador.driver.update_database.IPlateDatabase;

import java.io.IOException;
import java.io.InputStream;

public interface IPlateScopeDriver {
    /**
     * Declares no checked exception, unlike the connection calls that follow.
     */
    public String[] getAvailableSerialNumbers();

    public void connect() throws InstrumentException;

    public void connect(String serialNumber) throws InstrumentException;

    public boolean isConnected() throws InstrumentException;

    public void disconnect() throws InstrumentException;

    public PlateScopeError[] getErrors() throws InstrumentException;

    public void clearErrors() throws InstrumentException;

    public int getNumberOfStrips() throws InstrumentException;

    /**
     * Reads a single strip by index; getNumberOfStrips gives the count to index against.
     */
    public PlateScopeStrip getStrip(int index) throws InstrumentException;

    public PlateScopeStrip[] getStrips() throws InstrumentException;

    public void clearStrips() throws InstrumentException;

    public void setInstrumentBusyState(boolean busy) throws InstrumentException;

    public PlateScopeInstrumentInfo getInstrumentInfo()
            throws InstrumentException;

    public void setCalibrationReferences(InputStream calReferences)
            throws InstrumentException, IOException;

    /**
     * Status messages during flashing go to events; reconnect asks for a reconnect afterwards, and
     * checkId has the device id checked before loading.
     */
    public void flashFirmware(IInputStream bytesToFlash,
                              boolean reconnect,
                              boolean checkId, IDotDeviceEvents events)
            throws InstrumentException;

    /**
     * These three database queries and updateDatabase declare no checked exception, so
     * implementations cannot throw InstrumentException from them.
     */
    public String getDatabaseVersion();

    public String getDatabaseFormat();

    public int getPlateCount();

    public void updateDatabase(IPlateDatabase database)
    ;

    public void reboot() throws InstrumentException;
}
