/*
 * A parsed document, read through its root element like any element.
 */
package com.fendador.driver.update_database;

public interface IDocument extends IElement {
	
}
