package com.fendador.application.toolcrib.tcd.atsii;

/**
 * Display-only view contract that shows DAS version, station, tracking and serial number text,
 * with a busy cursor.
 */
public interface IInformationView {
	public void setDasVersion(String dasVersion);
	public void setStationInfo(String station);
	public void setTrackingInfo(String tracking);
	public void setSerialNumber(String number);
	
	public void turnOnWaitCursor();
	public void turnOffWaitCursor();
}
