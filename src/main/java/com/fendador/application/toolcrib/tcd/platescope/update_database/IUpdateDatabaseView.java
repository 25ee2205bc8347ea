/*
 * Setters through which a presenter pushes model state into the update-database view, and the
 * subscribe call by which the view reports user actions back.
 */
package com.fendador.application.toolcrib.tcd.platescope.update_database;

public interface IUpdateDatabaseView
{

   public abstract void subscribe(IUpdateDatabaseViewEvents updateDatabaseViewEvents);

   public abstract void setFilename(String filename);
   public abstract void setVersion(String version);
   public abstract void setPlateCount(int plateCount);
   public abstract void setDownloadAvailable(boolean downloadAvailable);
   public abstract void setBusyState(boolean busyState);
}
