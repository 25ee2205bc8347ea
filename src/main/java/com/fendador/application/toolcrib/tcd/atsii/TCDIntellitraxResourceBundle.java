/*
 * Resource bundle for this package's UI strings; it loads the named bundle into the inherited
 * m_ResourceBundle field.
 */
package com.fendador.application.toolcrib.tcd.atsii;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

public class TCDIntellitraxResourceBundle extends ResourceBundle {

	public TCDIntellitraxResourceBundle() {
		super();
		
		String bundle = "com.fendador.application.toolcrib.tcd.atsii.IntellitraxRes";
		
		try {
			m_ResourceBundle = java.util.ResourceBundle.getBundle(bundle);
		} catch (MissingResourceException mre) {
			System.out.println(
				"TCDIntellitraxResourceBundle: Couldn't load ResourceBundle for '"
					+ bundle
					+ "'");
		}
	}
}
