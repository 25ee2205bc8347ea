/*
 * Callbacks a model fires so its subscriber can re-read the state that changed.
 */
package com.fendador.application.toolcrib.tcd.platescope.update_database;

public interface IUpdateDatabaseModelEvents
{

   void update();
   void downloadAvailableChanged();
   void busyStateChanged();

}
