/*
 * Loads calibration reference data from an XRC file and hands it to a calibration model.
 * doGetCalRef must succeed first; until then isPolarizedFile and doLoadNewCalRef return false.
 */
package com.fendador.xdsiii.instrument.atsii;

import java.util.logging.Logger;

public class ATSIICalRefLoader {
	XRCData m_XrcData;

    @SuppressWarnings("deprecation")
    private static Logger logger = Logger.getLogger(ATSIICalRefLoader.class
			.getName());
    		
	public ATSIICalRefLoader() {
	}

	public boolean doGetCalRef(String xrcFileName) {
		m_XrcData = getXRCDataFromFile(xrcFileName);
		
		if (m_XrcData == null) {
			return false;
		}
		
		return true;
	}
	
	public boolean isPolarizedFile() {
		if (m_XrcData == null) {
			return false;
		}else {
			// A file counts as polarized exactly when it carries density values.
			return (m_XrcData.fCalPlacDensities != null);
		}
	}
	
	public boolean doLoadNewCalRef(ICalibrationModel inst) {
		if (m_XrcData == null)
			return false;
		else
			return inst.loadCalRefs(m_XrcData.strCalSN, m_XrcData.fCalPlackRefls, m_XrcData.fCalPlacDensities);
	}

	protected XRCData getXRCDataFromFile(String strXrcSpec) {
		XRCData xRCData = null;

		// An empty name, or any exception while reading, yields null, which makes doGetCalRef
		// return false.
		if (strXrcSpec.length() <= 0)
			return xRCData;

		try {
			XRCReader xrcReader = new XRCReader();
			xRCData = xrcReader.Read(strXrcSpec);
		} catch (Exception ex) {
			return xRCData;
		}

		return xRCData;
	}
}
