/*
 * Loads the PlateScopeRes resource bundle by base name into the inherited bundle field; when the
 * bundle is missing it prints a message and carries on without setting that field.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

public class TCDPlateScopeResourceBundle extends ResourceBundle
{
	public TCDPlateScopeResourceBundle()
	{
		String bundle = "com.fendador.application.toolcrib.tcd.platescope.PlateScopeRes";

		try
		{
			m_ResourceBundle = java.util.ResourceBundle.getBundle(bundle);
		}
		catch(MissingResourceException exMRE)
		{
			// The constructor completes normally, leaving the field unset by this class.
			System.out.println("TCDPlateScopeResourceBundle: Couldn't load ResourceBundle for '" + bundle + "'.");
		}
	}

}
