/*
 * Returns WrongFile when the database has no format and Valid otherwise, whatever that format is.
 */
package com.fendador.driver.update_database;

public class DatabaseValidator implements IDatabaseValidator {

	public ValidationCode validate(IPlateDatabase plates, String targetFormat) {
		
		String format = plates.getFormat();
		if (format == null)
			return ValidationCode.WrongFile;
		
		return ValidationCode.Valid;
	}
}
