/*
 * Keeps a Swing list sorted by inserting each added element at its ordered place, found with a
 * linear scan.
 */
package com.fendador.swing;

import javax.swing.DefaultListModel;

/**
 * A list model that inserts each added element at its place in the natural (Comparable) order.
 */
public class SortedListModel extends DefaultListModel
{
	public void addElement(Object element)
	{
		int index = 0;
		// Equal elements keep the order they were added in: adding 2 to [1, 2, 3] puts it at index
		// 2.
		while (index < getSize() && ((Comparable)getElementAt(index)).compareTo(element) <= 0)
		{
			index++;
		}
		add(index, element);
	}
}
