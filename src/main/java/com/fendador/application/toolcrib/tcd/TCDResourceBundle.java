/*
 * Wraps a java.util.ResourceBundle for plug-in panel strings; subclasses such as
 * TCDDTP22ResourceBundle pass in their bundle name.
 */
package com.fendador.application.toolcrib.tcd;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

/**
 * The strings of the ToolCrib plug-in panels, loaded from the properties bundle named.
 */
public class TCDResourceBundle extends ResourceBundle
{
	public TCDResourceBundle(String bundle) {
		try {
			// A missing bundle prints a trace and a message instead of throwing, so the panel
			// still builds.
			m_ResourceBundle = java.util.ResourceBundle.getBundle(bundle);
		} catch(MissingResourceException e) {
			e.printStackTrace();
			System.out.println("TCDResourceBundle: Couldn't load ResourceBundle for '"+bundle+"'");
		}
	}
}
