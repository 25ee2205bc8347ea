/*
 * Holds the parsed header and item array and answers each IPlateDatabase query by indexing
 * straight into the items. There is no bounds check, so a plate index outside 0 to count - 1
 * throws ArrayIndexOutOfBoundsException.
 */
package com.fendador.driver.update_database;

public class PlateDatabase implements IPlateDatabase {

	private String m_format;
	private final String m_version;
	private final PlateDatabaseItem[] m_items;
	
	public PlateDatabase(String format, String version, PlateDatabaseItem[] items) {
		
		m_format = format;
		m_version = version;
		m_items = items;
	}

	public String getFormat() {

		return m_format;
	}

	public String getVersion() {

		return m_version;
	}

	public int getPlateCount() {

		return m_items.length;
	}

	public String getName(int plateNumber) {

		return m_items[plateNumber].Name;
	}

	public int getIndexID(int plateNumber) {
		
		return m_items[plateNumber].IndexID;
	}

	public int getSubstrateID(int plateNumber) {
		return m_items[plateNumber].SubstrateID;
	}

	public int getImageID(int plateNumber) {

		return m_items[plateNumber].ImageID;
	}

	public int getScreenID(int plateNumber) {

		return m_items[plateNumber].ScreenID;
	}

	public int getIlluminationID(int plateNumber) {
		
		return m_items[plateNumber].IlluminationID;
	}

	public int getValueCount(int plateNumber) {

		// The count is the measured array's length, and getOffsetValue uses the same indices. An
		// offset array shorter than the measured one therefore throws, and an item with no
		// MEASURED_VALUES makes this throw NullPointerException.
		return m_items[plateNumber].MeasuredValues.length;
	}

	public float getMeasuredValue(int plateNumber, int valueNumber) {

		return m_items[plateNumber].MeasuredValues[valueNumber];
	}

	public float getOffsetValue(int plateNumber, int valueNumber) {

		return m_items[plateNumber].OffsetValues[valueNumber];
	}

}
