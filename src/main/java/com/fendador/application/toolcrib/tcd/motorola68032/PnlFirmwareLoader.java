package com.fendador.application.toolcrib.tcd.motorola68032;

import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032;

import javax.swing.JFrame;

/**
 * Firmware loader tab of the 68032 family's setup panels: the generic loader, built on a 68032
 * instrument, whose getFirmwareLoader supplies the model's loader.
 */
public class PnlFirmwareLoader extends com.fendador.application.toolcrib.tcd.PnlFirmwareLoader {

  public PnlFirmwareLoader(InstrumentMotorola68032 inst, JPanelTCD pnlParent, JFrame frmParent) {
    super(inst, pnlParent, frmParent);
  }
}
