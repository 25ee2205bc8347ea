/*
 * Indexed list of elements, from item(0) to item(getCount() - 1).
 */
package com.fendador.driver.update_database;

public interface INodeList {

	public IElement item(int index);
	
	public int getCount();
}
