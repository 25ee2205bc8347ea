/*
 * Reads a file into a plate database; DatabaseParser returns null on failure.
 */
package com.fendador.driver.update_database;

import com.fendador.driver.IFile;

public interface IDatabaseParser {

	public IPlateDatabase parse(IFile file);
}
