/*
 * Builds PlateDatabase instances for DatabaseParser. createPlateItemArray returns an array of
 * nulls that the caller fills.
 */
package com.fendador.driver.update_database;

public class DatabaseFactory implements IDatabaseFactory {

	public IPlateDatabase create(String format, String version, PlateDatabaseItem[] items) {
		return new PlateDatabase(format, version, items);
	}
	
	public PlateDatabaseItem[] createPlateItemArray(int count) {
		return new PlateDatabaseItem[count];
	}
}
