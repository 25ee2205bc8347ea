/*
 * Contract for the update-database model: a listener subscribes, initialize loads the device's
 * data, browse and download requests act on it, and getters expose the resulting state for
 * display.
 */
package com.fendador.application.toolcrib.tcd.platescope.update_database;

public interface IUpdateDatabaseModel
{

   public abstract void subscribe(IUpdateDatabaseModelEvents updateDatabaseModelEvents);

   public abstract void initialize();
   
   public abstract void browseRequest();
   public abstract void downloadRequest();

   public abstract String getFilename();
   public abstract String getVersion();
   public abstract int getPlateCount();
   public abstract boolean getDownloadAvailable();
   
   public abstract boolean getBusyState();

}
