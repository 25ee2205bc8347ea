/*
 * Read-only view of an XML element: tag lookup, text and attributes.
 */
package com.fendador.driver.update_database;

public interface IElement {

	public INodeList getElementsByTagName(String name);
	
	public String getText();
	
	public String getAttribute(String name);
}
