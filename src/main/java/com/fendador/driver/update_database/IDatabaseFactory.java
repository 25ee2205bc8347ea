/*
 * Creates plate databases and the item arrays DatabaseParser fills first.
 */
package com.fendador.driver.update_database;

public interface IDatabaseFactory {

	public IPlateDatabase create(String Format, String Version, PlateDatabaseItem[] items);
	
	public PlateDatabaseItem[] createPlateItemArray(int count);
}
