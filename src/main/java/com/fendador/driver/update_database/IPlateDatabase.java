/*
 * Read access to plates by zero-based index. The value count applies to both the measured and the
 * offset lists, as DatabaseWriter's loops read them pairwise.
 */
package com.fendador.driver.update_database;

public interface IPlateDatabase {

	public String getFormat();
	
	public String getVersion();
	
	public int getPlateCount();
	
	public String getName(int plateNumber);
	
	public int getIndexID(int plateNumber);
	
	public int getSubstrateID(int plateNumber);
	
	public int getImageID(int plateNumber);
	
	public int getScreenID(int plateNumber);
	
	public int getIlluminationID(int plateNumber);
	
	public int getValueCount(int plateNumber);
	
	public float getMeasuredValue(int plateNumber, int valueNumber);
	
	public float getOffsetValue(int plateNumber, int valueNumber);
	
}
