/*
 * Checks a loaded database against the device, returning null or a message.
 */
package com.fendador.driver.update_database;

public interface IDownloadValidator {

	public String validate(IPlateDatabase loaded);
}
