/*
 * Pushes a whole plate database to the device as commands.
 */
package com.fendador.driver.update_database;

public interface IDatabaseWriter {

	public void updateDatabase(IPlateDatabase plates);
}
