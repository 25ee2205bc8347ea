/*
 * Builds a PropertyManager from a stream alone, so it has no file name and storeCurrentProperties
 * throws IOException.
 */
package com.fendador.utility;

import java.io.IOException;
import java.io.InputStream;

public class PropertyManagerBuilder implements IPropertyManagerBuilder {

	public IPropertyManager createPropertyManager(InputStream inputStream) throws IOException {
		return new PropertyManager(inputStream);
	}

}
