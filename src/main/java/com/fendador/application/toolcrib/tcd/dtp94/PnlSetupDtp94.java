/*
 * Builds the DTP94 setup tab on the DTP setup panel, with a generic instrument configuration panel
 * for this instrument and null as the third argument.
 */
package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.application.toolcrib.tcd.PnlInstrumentConfiguration;
import com.fendador.application.toolcrib.tcd.dtp3x.PnlDTP3xSetUp;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

/**
 * Setup tab of the DTP94: the instrument's information and settings, with its reset and restore
 * defaults, as the DTP setup panel shows them.
 */
public class PnlSetupDtp94 extends PnlDTP3xSetUp
{
	public PnlSetupDtp94(InstrumentDtp94 inst)
	{
		super(inst, new PnlInstrumentConfiguration(inst), null);
	}
}
