/*
 * Performs one database download: run passes the plates to the driver's updateDatabase, and finish
 * reports completion to the ITaskEvents listener given at construction. The two calls are
 * separate, so whatever runs the task decides when finish is made.
 */
package com.fendador.application.toolcrib.tcd.platescope.update_database;

import com.fendador.application.toolcrib.tcd.platescope.ITask;
import com.fendador.application.toolcrib.tcd.platescope.ITaskEvents;
import com.fendador.driver.IPlateScopeDriver;
import com.fendador.driver.update_database.IPlateDatabase;

public class UpdateDatabaseTask implements ITask
{
   private final IPlateDatabase m_plates;
   private final IPlateScopeDriver m_plateScopeDriver;
   private final ITaskEvents m_listener;

   public UpdateDatabaseTask(IPlateDatabase plates, IPlateScopeDriver plateScopeDriver, ITaskEvents listener)
   {
      m_plates = plates;
      m_plateScopeDriver = plateScopeDriver;
      m_listener = listener;
   }
   
   public void run()
   {
      m_plateScopeDriver.updateDatabase(m_plates);
   }

   public void finish()
   {
      m_listener.taskComplete();
   }
}
