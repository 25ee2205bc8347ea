/*
 * Holds a calibration reference serial number with its refls and densities arrays; the arrays are
 * stored and returned as the same references.
 */
package com.fendador.xdsiii.instrument.atsii;

class CalRefData {
	private String m_serialNumber;
	private int[] m_refls;
	private int[] m_densities;

	CalRefData(String serialNumber, int[] refls, int[] densities) {
		m_serialNumber = serialNumber;
		m_refls = refls;
		m_densities = densities;
	}
	
	public String get_serialNumber() {
		return m_serialNumber;
	}
	
	public int[] get_refls() {
		return m_refls;
	}
	
	public int[] get_densities() {
		return m_densities;
	}
}
