/*
 * Factory that builds an IPropertyManager by loading properties from a stream.
 */
package com.fendador.utility;

import java.io.IOException;
import java.io.InputStream;

public interface IPropertyManagerBuilder {
	IPropertyManager createPropertyManager(InputStream inputStream) throws IOException;
}
