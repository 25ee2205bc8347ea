/*
 * Model for an instrument configuration page: serial number and firmware version readouts, refresh
 * listeners, folder and extension settings, and loading calibration reference or firmware from a
 * file. Either load can throw IOException or InstrumentException.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.driver.InstrumentException;

import java.io.File;
import java.io.IOException;

public interface IInstrumentConfigurationModel
{
    void addRefreshModelListener(EmptyListener listener);

    void removeRefreshModelListener(EmptyListener listener);

    void refreshModel();

    String getSerialNumber();

    String getFirmwareVersion();

    String getCalRefFileFolder();

    String getCalRefFileExtension();

    void loadCalRefFromFileSpec(File file) throws IOException, InstrumentException;

    String getFirmwareFileFolder();

    String getFirmwareFileExtension();

    void loadFirmwareFromFileSpec(File file) throws IOException, InstrumentException;
}
