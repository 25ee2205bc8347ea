/*
 * Turns parsed firmware records into the byte stream sent to an instrument. Each InstrumentData
 * becomes a 3-byte address, a 2-byte record length and its data bytes. These are written in list
 * order to a FormattedMessageWriter chosen by a section tag, and the writer's bytes are returned.
 * The three public methods differ only in the tag they pass.
 */
package com.fendador.xdsiii.instrument.atsii;

import java.util.ArrayList;

public class ATSIIFlashDataGenerator {
	private static String DAS = "FlashD";
	private static String STATION = "FlashS";
	private static String TRACKING = "FlashT";
	private IFormattedMessageWriterFactory m_formattedMessageWriterFactory;

	public ATSIIFlashDataGenerator() {
		super();
		m_formattedMessageWriterFactory = new FormattedMessageWriterFactory();
	}

	/**
	 * Generates the flash data
	 * @param arrListInstrumentData contains the instrument 
	 * data to be flashed
	 * @return the byte array that can be sent to the instrument
	 */
	byte[] generateFlashData(ArrayList arrListInstrumentData, String dataType) {
		
		if (arrListInstrumentData == null) {
			throw new IllegalArgumentException("Null argument");
		}

		// The factory picks the writer for the given tag; the tags used here come from the three
		// constants above.
		FormattedMessageWriter formattedMessageWriter = 
			m_formattedMessageWriterFactory.createFormattedMessageWriter(dataType);
		
		for (int i = 0; i < arrListInstrumentData.size(); i++) {
			InstrumentData instData = 
				(InstrumentData)arrListInstrumentData.get(i);
			generateFlashLine(instData, formattedMessageWriter);
		}
		
		return formattedMessageWriter.getBytes();
	}

	void generateFlashLine(InstrumentData instData,
		FormattedMessageWriter formattedMessageWriter) {

		// Address Bytes
		formattedMessageWriter.writeBytes(generateAddressBytes(
			instData.getAddress()));
		// Length of Record
		formattedMessageWriter.writeBytes(generateRecordLengthBytes(
			instData.getRecordLength()));
		// Data bytes
		formattedMessageWriter.writeBytes(generateDataBytes(
			instData.getData()));
	}

	/**
	 * Big-endian, keeping only the low 24 bits: 0x012345 gives 0x01, 0x23, 0x45, and any higher
	 * bits are dropped.
	 */
	byte[] generateAddressBytes(long lAddress) {
		byte[] bytes = new byte[3];
		bytes[0] = (byte)(lAddress >> 16);
		bytes[1] = (byte)(lAddress >> 8);
		bytes[2] = (byte)(lAddress >> 0);
		return bytes;
	}

	/**
	 * Big-endian, keeping only the low 16 bits: 300 gives 0x01, 0x2C.
	 */
	byte[] generateRecordLengthBytes(int iRecord) {
		byte[] bytes = new byte[2];
		bytes[0] = (byte)(iRecord >> 8);
		bytes[1] = (byte)(iRecord >> 0);
		return bytes;
	}

	/**
	 * Each pair of hex digits becomes one byte: "0AFF" gives 0x0A and 0xFF, which is stored as -1.
	 */
	byte[] generateDataBytes(String strData) {
		byte[] bytes = new byte[strData.length() / 2];
		for (int i = 0; i < strData.length(); i+= 2) {
			bytes[i/2] = (byte)Integer.parseInt(
				strData.substring(i, i+2), 16);
		}
		return bytes;
	}
	
	public byte[] generateDasFlashData(ArrayList arrListInstrumentData) {
		return generateFlashData(arrListInstrumentData, DAS);
	}
	
	public byte[] generateStationFlashData(ArrayList arrListInstrumentData) {
		return generateFlashData(arrListInstrumentData, STATION);
	}
	
	public byte[] generateTrackingFlashData(ArrayList arrListInstrumentData) {
		return generateFlashData(arrListInstrumentData, TRACKING);
	}
}
