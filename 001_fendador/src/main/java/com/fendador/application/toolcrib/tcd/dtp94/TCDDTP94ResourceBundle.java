package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

/**
 * The strings of the DTP94 setup panel (PnlDtp94) and its measurement tab.
 */
public class TCDDTP94ResourceBundle extends ResourceBundle {

	public TCDDTP94ResourceBundle() {
		super();

		String bundle = "com.fendador.application.toolcrib.tcd.dtp94.Dtp94Res";

		try {
			m_ResourceBundle = java.util.ResourceBundle.getBundle(bundle);
		} catch (MissingResourceException mre) {
			System.out.println(
				"TCDDTP94ResourceBundle: Couldn't load ResourceBundle for '"
					+ bundle
					+ "'");
		}
	}
}
