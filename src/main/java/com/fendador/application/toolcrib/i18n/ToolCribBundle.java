/*
 * Wraps a java.util.ResourceBundle for the ToolCrib window strings in the shared ResourceBundle
 * base, whose getters such as getString and getChar read from m_ResourceBundle.
 */
package com.fendador.application.toolcrib.i18n;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

/**
 * The strings of the ToolCrib main window, its connection dialogs and the X-Key pane, loaded from
 * the properties bundle named.
 */
public class ToolCribBundle extends ResourceBundle
{
	public ToolCribBundle(String bundle) {
		try {
			// getBundle uses the default locale. A missing bundle throws no exception: the trace
			// and a message are printed, and m_ResourceBundle keeps whatever the base class gave
			// it.
			m_ResourceBundle = java.util.ResourceBundle.getBundle(bundle);
		} catch(MissingResourceException e) {
			e.printStackTrace();
			System.out.println("ToolCribBundle: Couldn't load ResourceBundle for '"+bundle+"'");
		}
	}
}
