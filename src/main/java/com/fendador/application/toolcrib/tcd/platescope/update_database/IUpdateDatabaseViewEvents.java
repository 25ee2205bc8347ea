/*
 * User actions a view reports to its subscriber, which the presenter forwards to the model.
 */
package com.fendador.application.toolcrib.tcd.platescope.update_database;

public interface IUpdateDatabaseViewEvents
{

   void selected();
   void browseRequested();
   void downloadRequested();
   
}
