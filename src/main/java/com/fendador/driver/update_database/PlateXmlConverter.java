/*
 * Maps category words from PLATE_DATA elements to numeric IDs by their position in fixed tables,
 * ignoring case. A word not in the table gives -1.
 */
package com.fendador.driver.update_database;

public class PlateXmlConverter implements IPlateXmlConverter {
    private static final String[] m_substrates = new String[]{"Plate", "Paper"};
    private static final String[] m_images = new String[]{"Positive", "Negative"};
    private static final String[] m_screens = new String[]{"AM", "FM", "HYB"};
    private static final String[] m_illuminations = new String[]{"RGB", "Red", "Green", "Blue", "Infrared", "UV"};

	public int getSubstrateID(String SubstrateString) {
		
		return convertToID(SubstrateString, m_substrates);
	}

	public int getImageID(String ImageString) {

		return convertToID(ImageString, m_images);
	}

	public int getScreenID(String ScreenString) {

		return convertToID(ScreenString, m_screens);
	}

	public int getIlluminationID(String IlluminationString) {

		return convertToID(IlluminationString, m_illuminations);
	}
	
	/**
	 * The ID is the table index, so "hyb" gives screen 2 and "Blue" gives illumination 3.
	 * Reordering a table changes every ID derived from it. A null name throws
	 * NullPointerException.
	 */
	private int convertToID(String name, String[] names) {
		
		for (int i = 0; i < names.length; i++) {
			
			if (name.equalsIgnoreCase(names[i])) {
				
				return i;
			}
		}
		
		return -1;
	}

}
