/*
 * Judges a parsed plate database against a target format, giving a ValidationCode.
 */
package com.fendador.driver.update_database;

public interface IDatabaseValidator {

	public ValidationCode validate(IPlateDatabase plates,String targetFormat);
	
}
