/*
 * Adapts a Macro to a Swing list: reads go straight to the macro, and edits change the macro and
 * then notify the list. setMacro must be called before the list asks for its size, since every
 * read goes through m_macro.
 */
package com.fendador.application.toolcrib.xkey;

import javax.swing.AbstractListModel;

/**
 * The keystrokes of a macro as a list model. Adding and removing change the macro itself. They
 * report a change of contents, not an added or removed row, so a list keeps its selected index:
 * DefineMacroDialog's Update removes and adds at the selected row and reads the Ctrl and Shift
 * toggles in between, which a selection change would reset.
 */
public class MacroModel extends AbstractListModel
{
	private Macro m_macro;

	public void setMacro(Macro macro)
	{
		m_macro = macro;
	}

	public int getSize()
	{
		return m_macro.getKeystrokeCount();
	}

	/**
	 * @return the keystroke, or null when index is past the end
	 */
	public Object getElementAt(int index)
	{
		return index < getSize() ? m_macro.getKeystroke(index) : null;
	}

	/**
	 * Inserts a keystroke at index, or appends it when index is -1.
	 */
	public void add(int index, Keystroke keystroke)
	{
		if (index < 0)
		{
			index = getSize();
		}
		m_macro.add(index, keystroke);
		// The event covers the rows from the inserted one to the new end: inserting at 2 into 5
		// keystrokes reports rows 2 to 6.
		fireContentsChanged(this, index, getSize());
	}

	public void remove(int index)
	{
		m_macro.remove(index);
		fireContentsChanged(this, index, getSize());
	}
}
