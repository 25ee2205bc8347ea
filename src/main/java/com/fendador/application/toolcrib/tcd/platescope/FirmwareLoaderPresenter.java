/*
 * Connects the firmware loader model and view. The constructor subscribes this presenter to both,
 * view clicks are forwarded to the model, and each model update copies the file's string form and
 * the status into the view.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public class FirmwareLoaderPresenter
   implements IFirmwareLoaderViewEvents, IFirmwareLoaderModelEvents
{
   private final IFirmwareLoaderModel m_model;
   private final IFirmwareLoaderView  m_view;
   
   public FirmwareLoaderPresenter(IFirmwareLoaderModel model, 
                                  IFirmwareLoaderView  view)
   {
      m_model = model;
      m_view = view;
      
      m_model.subscribeModelEvents( this );
      m_view.subscribeEvents( this );
   }

   public void selectFirmwareFile()
   {
      m_model.selectFirmwareFile();
   }

   public void load()
   {
      m_model.load();
   }

   public void update()
   {
      // Shows whatever File.toString returns, so the placeholder name appears until a file is
      // chosen.
      String file = m_model.getFirmwareFile().toString();
      
      m_view.setFirmwareFile( file );
      m_view.setStatus( m_model.getStatus() );
   }
}
