/*
 * Sorts the array given to the constructor before DefaultComboBoxModel takes it in, so the items
 * must be mutually Comparable.
 */
package com.fendador.swing;

import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model that holds its items in their natural (Comparable) order. An index into it is a
 * position in that sorted order.
 */
public class SortedComboBoxModel extends DefaultComboBoxModel
{
	public SortedComboBoxModel()
	{
	}

	public SortedComboBoxModel(Object[] items)
	{
		super(sort(items));
	}

	private static Object[] sort(Object[] items)
	{
		// Sorting a clone leaves the caller's array in its own order.
		Object[] sorted = items.clone();
		Arrays.sort(sorted);
		return sorted;
	}
}
