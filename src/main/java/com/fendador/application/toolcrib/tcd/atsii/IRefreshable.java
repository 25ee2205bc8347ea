package com.fendador.application.toolcrib.tcd.atsii;

/**
 * For views that must react both before and after an instrument connects; see Refresh.
 */
public interface IRefreshable {
	/**
	 * Called after a TCD instrument connected to a host. View should refresh or force
	 * a model refresh.
	 * Also called before a connect. View should clear its fields, disable UI
	 * and set wait cursor.
	 */
	public void Refresh();
}
