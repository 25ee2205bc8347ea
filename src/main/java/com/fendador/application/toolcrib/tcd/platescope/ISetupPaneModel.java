/*
 * Holds the setup pane's tabs and selection, and notifies subscribers.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public interface ISetupPaneModel
{
   void subscribe(ISetupPaneModelEvents listener);

   void selectTab(int index);

   IPageTab[] getTabs();
   
   void setTabs(IPageTab[] tabs);
}
