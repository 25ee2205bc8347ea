/*
 * Loads the DTP94 strings from the fixed bundle base name given below; callers look the strings up
 * by key.
 */
package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.application.toolcrib.tcd.TCDResourceBundle;

/**
 * The strings of the DTP94 setup panel (PnlDtp94) and its measurement tab.
 */
public class TCDDTP94ResourceBundle extends TCDResourceBundle
{
	public TCDDTP94ResourceBundle()
	{
		super("com.fendador.application.toolcrib.tcd.dtp94.Dtp94Res");
	}
}
