/*
 * View for the configuration page: its panel, serial and version labels, the calibration reference
 * path, a load enable flag, and browse and load button listeners.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

public interface IInstrumentConfigurationView
{
    JPanel getMainPanel();

    void setSerialNumber(String serialNumber);

    void setFirmwareVersion(String firmwareVersion);

    void setCalRefFileSpec(String fileSpec);

    void setCalRefLoadEnabled(boolean enabled);

    void addCalRefBrowseActionListener(ActionListener listener);

    void addCalRefLoadActionListener(ActionListener listener);
}
