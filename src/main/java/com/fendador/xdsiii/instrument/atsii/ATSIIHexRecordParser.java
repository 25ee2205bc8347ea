/*
 * Reads a firmware image text split into DAS, STATION and TRACKING sections. Each section starts
 * with a bracketed header line and is closed by an EOF hex record, and the parser collects each
 * section's data records as InstrumentData. Parsing is a small state machine: outside a section
 * only a header line is accepted. Inside a section, each line is parsed as a HexRecord32 using the
 * latest extended-address value. After reading, the three lists are sorted and exposed through the
 * getters, which return the parser's own lists, so a later parse clears them.
 */
package com.fendador.xdsiii.instrument.atsii;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class ATSIIHexRecordParser {
	public static final String DAS_SECTION_HEADER = "[DAS]";
	public static final String STATION_SECTION_HEADER = "[STATION]";
	public static final String TRACKING_SECTION_HEADER = "[TRACKING]";
	
	ArrayList m_arrDas;
	ArrayList m_arrTracking;
	ArrayList m_arrStation;
	
	public ATSIIHexRecordParser() {
		super();
		m_arrDas = new ArrayList();
		m_arrTracking = new ArrayList();
		m_arrStation = new ArrayList();
	}
	
	public void parse(InputStream inputStream) 
		throws IOException, HexRecordParserException, HexRecordException 
	{
		
		// Results of an earlier parse are discarded first, even when the stream is then rejected.
		clearData();
		
		if (inputStream == null) {
			throw new IllegalArgumentException("InputStream is null");
		}
		
		BufferedReader bufferedReader = 
			new BufferedReader( new InputStreamReader(inputStream) );

		// define sections
		boolean bDasSectionComplete = false;
		// Each flag marks a section already closed by its EOF record; a second header for a closed
		// section is rejected.
		boolean bStationSectionComplete = false;
		boolean bTrackingSectionComplete = false;
		int HEADER = -1;
		int DAS = 0;
		int STATION = 1;
		int TRACKING = 2;

		int iCurrentSection = HEADER;
		
		// extended loading address used to create the 32-bit address
		long lExtendedAddress = 0;


		HexRecord32 record = null;
		InstrumentData data = null;

		// read line into a string
		String strLine = bufferedReader.readLine();

		while (strLine != null) {
			// Blank lines are skipped in every state, inside or outside a section.
			if ("".equals(strLine)) {
				// skip any blank lines.
				strLine = bufferedReader.readLine();
				continue;
			}
			
			if (iCurrentSection == HEADER) {
				// if it's not open at this time, we expect a header
				if (DAS_SECTION_HEADER.equals(strLine)) {
					if (bDasSectionComplete) {
						throw new HexRecordParserException("Second Das Section is not allowed");
					} else {
						iCurrentSection = DAS;
					}
				
				} else if (STATION_SECTION_HEADER.equals(strLine)) {
					if (bStationSectionComplete) {
						throw new HexRecordParserException("Second Station Section is not allowed");
					} else {
						iCurrentSection = STATION;
					}
				} else if (TRACKING_SECTION_HEADER.equals(strLine)) {
					if (bTrackingSectionComplete) {
						throw new HexRecordParserException("Second Tracking Section is not allowed");
					} else {
						iCurrentSection = TRACKING;
					}
				} else {
					throw new HexRecordParserException("Expected header type, but got [" + strLine + "]");
				}			
			}
			else {
				// Section is open, parse the data.
						
				// Create the record from the line that was read.
				record = new HexRecord32(strLine, lExtendedAddress);
				
				// Data records go to the list of the section that is currently open.
				if (record.isData()) {
					data = new InstrumentData(record.getLoadAddress(),
						record.getRecordLength(), record.getData());
						
					if (iCurrentSection == DAS) {
						m_arrDas.add(data);
					} else if (iCurrentSection == STATION) {
						m_arrStation.add(data);
					} else if (iCurrentSection == TRACKING) {
						m_arrTracking.add(data);						
					} else {
						throw new HexRecordParserException("Invalid Section type [" + iCurrentSection + "]");
					}		
				
				} else if (record.isExtendedAddress()) {
				
					lExtendedAddress = record.getExtendedLoadAddress();
					
				
				} else if (record.isEOF()) {
					// An EOF record closes the open section and returns the parser to expecting a
					// header.
					if (iCurrentSection == DAS) {
						bDasSectionComplete = true;
					} else if (iCurrentSection == STATION) {
						bStationSectionComplete = true;
					} else if (iCurrentSection == TRACKING) {
						bTrackingSectionComplete = true;
					} else {
						throw new HexRecordParserException("Invalid Section type [" + iCurrentSection + "]");
					}
	
					iCurrentSection = HEADER;
					lExtendedAddress = 0;
				} else {
					// Any other record type stops the parse with an exception.
					throw new HexRecordParserException("Invalid Record for data [" + strLine + "]");
				}
			}
			
			// read next line
			strLine = bufferedReader.readLine();			
		}
		// The stream must end outside a section, and at least one section must have been
		// completed; any one of the three alone is enough.
		if (iCurrentSection != HEADER) {
			throw new HexRecordParserException("Did not complete a section that was started");
		}
			
		if (!bDasSectionComplete && !bStationSectionComplete && !bTrackingSectionComplete) {
			throw new HexRecordParserException("No valid Firmware data present");
		}
		
// we have to ensure that the data is ascending. Sort the data.
	Collections.sort(m_arrDas);
	Collections.sort(m_arrStation);
	Collections.sort(m_arrTracking);
	
	}
	
	/**
	 * Also called at the start of parse.
	 */
	public void clearData() {
		m_arrDas.clear();
		m_arrTracking.clear();
		m_arrStation.clear();
	}
	
	/**
	 * Returns the internal list itself, which the next parse clears and refills.
	 */
	public ArrayList getDasData() {
		return m_arrDas;
	}
	
	public ArrayList getTrackingData() {
		return m_arrTracking;
	}
	
	public ArrayList getStationData() {
		return m_arrStation;
	}
}
