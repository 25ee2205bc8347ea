/*
 * Turns one PLATE_DATA element into a PlateDatabaseItem, filling only present tags.
 */
package com.fendador.driver.update_database;

public interface IPlateDataItemParser {

	public PlateDatabaseItem parse(IElement element);
}
