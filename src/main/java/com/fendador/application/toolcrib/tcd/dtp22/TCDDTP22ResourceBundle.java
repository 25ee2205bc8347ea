/*
 * Points TCDResourceBundle at the DTP22 properties bundle.
 */
package com.fendador.application.toolcrib.tcd.dtp22;

import com.fendador.application.toolcrib.tcd.TCDResourceBundle;

/**
 * The strings of the DTP22 setup panel (PnlDtp22): its tab titles.
 */
public class TCDDTP22ResourceBundle extends TCDResourceBundle
{
	public TCDDTP22ResourceBundle()
	{
		// Loaded with the default locale each time this bundle is constructed.
		super("com.fendador.application.toolcrib.tcd.dtp22.dtp22_main");
	}
}
