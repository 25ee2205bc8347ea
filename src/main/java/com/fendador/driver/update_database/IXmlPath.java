/*
 * Finds one or all elements below a parent by a slash-separated path, such as PLATE_HEADER/FORMAT.
 */
package com.fendador.driver.update_database;

public interface IXmlPath {
	
	public IElement getElement(IElement parent, String path);
	
	public IElement[] getElements(IElement parent, String path);
}
