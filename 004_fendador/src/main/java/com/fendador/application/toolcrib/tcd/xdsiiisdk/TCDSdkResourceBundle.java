package com.fendador.application.toolcrib.tcd.xdsiiisdk;

import com.fendador.util.ResourceBundle;

import java.util.MissingResourceException;

/**
 * The strings of the SDK event log (PnlEventLog).
 */
public class TCDSdkResourceBundle extends ResourceBundle {

	public TCDSdkResourceBundle() {
		super();

		String bundle = "com.fendador.application.toolcrib.tcd.xdsiiisdk.SdkRes";

		try {
			m_ResourceBundle = java.util.ResourceBundle.getBundle(bundle);
		} catch (MissingResourceException mre) {
			System.out.println(
				"TCDSdkResourceBundle: Couldn't load ResourceBundle for '"
					+ bundle
					+ "'");
		}
	}
}
