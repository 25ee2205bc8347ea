/*
 * Raised by the setup pane view when the user picks another tab.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public interface ISetupPaneViewEvents
{
   void selectedTabChanged();
}
