/*
 * Callback telling listeners that the setup pane model changed.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public interface ISetupPaneModelEvents
{
   void update();
}
