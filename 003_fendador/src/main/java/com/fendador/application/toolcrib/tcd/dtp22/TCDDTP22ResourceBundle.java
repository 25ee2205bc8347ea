package com.fendador.application.toolcrib.tcd.dtp22;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

/**
 * The strings of the DTP22 setup panel (PnlDtp22): its tab titles.
 */
public class TCDDTP22ResourceBundle extends ResourceBundle {

	public TCDDTP22ResourceBundle() {
		super();

		String bundle = "com.fendador.application.toolcrib.tcd.dtp22.dtp22_main";

		try {
			m_ResourceBundle = java.util.ResourceBundle.getBundle(bundle);
		} catch (MissingResourceException mre) {
			System.out.println(
				"TCDDTP22ResourceBundle: Couldn't load ResourceBundle for '"
					+ bundle
					+ "'");
		}
	}
}
