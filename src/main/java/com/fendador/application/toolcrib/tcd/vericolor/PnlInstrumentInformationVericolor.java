/*
 * Panel that keeps a BasicInstrument reference; it adds no components, and its enableUI does
 * nothing.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import com.fendador.swing.JPanelEx;
import com.fendador.xdsiii.instrument.vericolor.BasicInstrument;

public class PnlInstrumentInformationVericolor extends JPanelEx {	
	BasicInstrument m_inst;
	
	public PnlInstrumentInformationVericolor(BasicInstrument inst) {
		m_inst = inst;
	}	
	
	public void enableUI(boolean bEnabled) {
	}
}
