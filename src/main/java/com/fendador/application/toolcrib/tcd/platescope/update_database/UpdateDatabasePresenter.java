/*
 * Wires a view and a model together: the constructor subscribes itself to both, view actions are
 * forwarded straight to the model, and each model event is answered by reading the model's getters
 * and pushing those values into the view.
 */
package com.fendador.application.toolcrib.tcd.platescope.update_database;

public class UpdateDatabasePresenter implements IUpdateDatabaseViewEvents,
      IUpdateDatabaseModelEvents
{
   private final IUpdateDatabaseModel m_model;
   private final IUpdateDatabaseView m_view;

   public UpdateDatabasePresenter(IUpdateDatabaseModel model,
         IUpdateDatabaseView view)
   {
      m_model = model;
      m_view = view;
    
      m_view.subscribe(this);
      m_model.subscribe(this);
   }

   public void selected()
   {
      m_model.initialize();
   }

   public void browseRequested()
   {
      m_model.browseRequest();
   }

   public void downloadRequested()
   {
      m_model.downloadRequest();
   }

   /**
    * The filename comes through getFilename, which supplies fixed text when nothing is selected.
    */
   public void update()
   {
      m_view.setVersion(m_model.getVersion());
      m_view.setPlateCount(m_model.getPlateCount());
      m_view.setFilename(m_model.getFilename());
   }

   public void downloadAvailableChanged()
   {
      m_view.setDownloadAvailable(m_model.getDownloadAvailable());
   }

   public void busyStateChanged()
   {
      m_view.setBusyState(m_model.getBusyState());
   }
}
