/*
 * Passes the given bundle base name to the shared resource bundle, so one class serves the strings
 * of every 5xx panel.
 */
package com.fendador.application.toolcrib.tcd.motorola68032.fivexx;

import com.fendador.application.toolcrib.tcd.TCDResourceBundle;

/**
 * The strings of the 5xx setup panels, loaded from the properties bundle named.
 */
public class TCDFivexxResourceBundle extends TCDResourceBundle
{
	public TCDFivexxResourceBundle(String bundle)
	{
		super(bundle);
	}
}
