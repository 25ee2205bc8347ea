/*
 * Three fixed pane constants built on commons-lang ValuedEnum, which keeps a name and an integer
 * value for each constant.
 */
package com.fendador.application.toolcrib;

import org.apache.commons.lang.enums.ValuedEnum;

/**
 * The panes a ToolCrib plug-in can offer in the main window; the value is the usual tab order.
 */
public class PaneIndex extends ValuedEnum
{
	public static final PaneIndex TERM_PANE = new PaneIndex("Terminal", 0);
	public static final PaneIndex XKEY_PANE = new PaneIndex("X-Key", 1);
	public static final PaneIndex SETUP_PANE = new PaneIndex("Setup", 2);

	/**
	 * The constructor is package-private, so code outside this package can only use the three
	 * constants above.
	 */
	PaneIndex(String name, int value)
	{
		super(name, value);
	}
}
