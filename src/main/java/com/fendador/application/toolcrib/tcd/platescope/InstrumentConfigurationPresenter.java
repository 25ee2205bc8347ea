/*
 * Wires the view's buttons and the model's refresh event together, keeping only the last chosen
 * calibration reference file as its own state. Browse asks the shower for a file in the model's
 * folder and extension, and enables Load only for a file that exists. Load passes that file to the
 * model under a wait cursor and reports the result in a message box.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.driver.IFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Links the instrument configuration view and model. It subscribes to both in the constructor:
 * each model refresh shows serial number and firmware version, Browse picks a calibration
 * reference file and Load sends it to the instrument.
 */
public class InstrumentConfigurationPresenter
{
   private static Logger logger = Logger.getLogger( InstrumentConfigurationPresenter.class.getName() );

   private final IInstrumentConfigurationView  m_view;
   private final IInstrumentConfigurationModel m_model;
   private final IShower                       m_shower;
   private final CursorManager                 m_cursorManager;
   private IFile                               m_calRefFile;

   public InstrumentConfigurationPresenter(IInstrumentConfigurationView view, IInstrumentConfigurationModel model,
                                           IShower shower, CursorManager cursorManager)
   {
      m_view = view;
      m_model = model;
      m_shower = shower;
      m_cursorManager = cursorManager;

      // Each model refresh, failed or not, copies both identity values into the view.
      m_model.addRefreshModelListener( new EmptyListener(){
         public void action()
         {
            m_view.setSerialNumber( m_model.getSerialNumber() );
            m_view.setFirmwareVersion( m_model.getFirmwareVersion() );
         }} );
      m_view.addCalRefBrowseActionListener( new ActionListener(){
         public void actionPerformed(ActionEvent ev)
         {
            browseCalRef();
         }} );
      m_view.addCalRefLoadActionListener( new ActionListener(){
         public void actionPerformed(ActionEvent ev)
         {
            loadCalRef();
         }} );
      // Nothing to load until a file is chosen.
      m_view.setCalRefLoadEnabled( false );
   }

   /**
    * A cancelled dialog keeps the earlier choice.
    */
   private void browseCalRef()
   {
      IFile file = m_shower.popupOpenDialog( m_model.getCalRefFileFolder(), m_model.getCalRefFileExtension() );
      if( file != null )
      {
         m_calRefFile = file;
         m_view.setCalRefFileSpec( file.getFullPath() );
         // A chosen path that does not exist is still shown and kept, but Load stays disabled.
         m_view.setCalRefLoadEnabled( file.exists() );
      }
   }

   private void loadCalRef()
   {
      // The wait cursor goes on before the load, and the finally block restores it on every
      // outcome.
      m_cursorManager.setWaitCursor();
      try
      {
         // m_calRefFile is set only by browseCalRef, and Load stays disabled until a browse picks
         // a file, so here it holds the latest choice.
         m_model.loadCalRefFromFileSpec( m_calRefFile.getFile() );
         m_shower.popupInformationMessageBox( "The calibration references have been loaded.", "Load Calibration References" );
      }
      catch( RuntimeException e )
      {
         // A key missing from the file, or a value that is no number or out of range
         logger.log( Level.SEVERE, "Loading calibration references failed", e );
         m_shower.popupErrorBox( new IOException( "Not a valid calibration reference file: " + m_calRefFile.getFullPath() ) );
      }
      catch( Exception e )
      {
         logger.log( Level.SEVERE, "Loading calibration references failed", e );
         m_shower.popupErrorBox( e );
      }
      finally
      {
         m_cursorManager.restoreCursor();
      }
   }
}
