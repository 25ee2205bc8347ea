/*
 * Setup pane view: shows tabs and reports the selected index.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public interface ISetupPaneView
{
   void subscribe(ISetupPaneViewEvents listener);

   int getSelectedIndex();

   void setTabs(IPageTab[] tabs);
}
