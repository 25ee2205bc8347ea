/*
 * Turns the text of a plate's substrate, image, screen and illumination elements into integer ids.
 */
package com.fendador.driver.update_database;

public interface IPlateXmlConverter {

	public int getSubstrateID(String SubstrateString);
	
	public int getImageID(String ImageString);
	
	public int getScreenID(String ScreenString);
	
	public int getIlluminationID(String IlluminationString);
	
}
