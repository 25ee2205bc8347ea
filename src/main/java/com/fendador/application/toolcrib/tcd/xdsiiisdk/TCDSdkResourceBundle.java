/*
 * Points the inherited string lookup at the SdkRes bundle of this package.
 */
package com.fendador.application.toolcrib.tcd.xdsiiisdk;

import com.fendador.application.toolcrib.tcd.TCDResourceBundle;

/**
 * The strings of the SDK event log (PnlEventLog).
 */
public class TCDSdkResourceBundle extends TCDResourceBundle {

	public TCDSdkResourceBundle() {
		super("com.fendador.application.toolcrib.tcd.xdsiiisdk.SdkRes");
	}
}
