/*
 * Holds the instrument's serial number and firmware version, read through the driver on each
 * refreshModel call, and the folders and extensions that file dialogs start from. After every
 * refresh, successful or not, the registered listeners run in registration order so that views can
 * redraw from the getters. The load methods pass a chosen file straight to the driver, either as
 * calibration references or as a firmware flash.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.driver.IDotDeviceEvents;
import com.fendador.driver.IPlateScopeDriver;
import com.fendador.driver.InstrumentException;
import com.fendador.driver.PlateScopeInstrumentInfo;
import com.fendador.driver.flash.IInputStream;
import com.fendador.driver.flash.TestableInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Model of the instrument configuration page: the identity the driver reads from the instrument,
 * and the folders and extensions its calibration reference and firmware files are picked from.
 * Refresh listeners hear of each new reading.
 */
public class InstrumentConfigurationModel implements IInstrumentConfigurationModel
{
   private static Logger logger = Logger.getLogger( InstrumentConfigurationModel.class.getName() );

   private final IPlateScopeDriver m_driver;
   /**
    * Raw list of EmptyListener. Duplicates are kept, so a listener added twice runs twice per
    * refresh, and remove drops one copy at a time.
    */
   private List m_refreshListeners = new ArrayList();
   /**
    * Empty until the first successful refresh.
    */
   private String m_serialNumber = "";
   private String m_firmwareVersion = "";
   /**
    * The four folder and extension fields stay null until set; this model only stores them for the
    * dialogs that ask for them.
    */
   private String m_calRefFileFolder;
   private String m_calRefFileExtension;
   private String m_firmwareFileFolder;
   private String m_firmwareFileExtension;

   public InstrumentConfigurationModel(IPlateScopeDriver driver)
   {
      m_driver = driver;
   }

   public void addRefreshModelListener(EmptyListener listener)
   {
      m_refreshListeners.add( listener );
   }

   public void removeRefreshModelListener(EmptyListener listener)
   {
      m_refreshListeners.remove( listener );
   }

   /**
    * Reads serial number and firmware version from the instrument, then tells the listeners. A
    * failed reading leaves both empty.
    */
   public void refreshModel()
   {
      try
      {
         PlateScopeInstrumentInfo info = m_driver.getInstrumentInfo();
         // Both values are trimmed, so padding around them never reaches the view.
         m_serialNumber = info.getSerialNumber().trim();
         m_firmwareVersion = info.getFirmwareVersion().trim();
      }
      catch( InstrumentException e )
      {
         logger.severe( "Unable to read the instrument information: " + e.getMessage() );
         // Both fields are cleared so that a failed refresh never shows the previous instrument's
         // identity.
         m_serialNumber = "";
         m_firmwareVersion = "";
      }
      // Listeners run after the fields are set in both branches, so each one sees either the new
      // values or the cleared ones.
      for( Iterator i = m_refreshListeners.iterator(); i.hasNext(); )
      {
         ((EmptyListener)i.next()).action();
      }
   }

   public String getSerialNumber()
   {
      return m_serialNumber;
   }

   public String getFirmwareVersion()
   {
      return m_firmwareVersion;
   }

   public String getCalRefFileFolder()
   {
      return m_calRefFileFolder;
   }

   public void setCalRefFileFolder(String folder)
   {
      m_calRefFileFolder = folder;
   }

   public String getCalRefFileExtension()
   {
      return m_calRefFileExtension;
   }

   public void setCalRefFileExtension(String extension)
   {
      m_calRefFileExtension = extension;
   }

   /**
    * Sends the calibration references of the file to the instrument; the driver closes the stream.
    */
   public void loadCalRefFromFileSpec(File file) throws IOException, InstrumentException
   {
      m_driver.setCalibrationReferences( new FileInputStream( file ) );
   }

   public String getFirmwareFileFolder()
   {
      return m_firmwareFileFolder;
   }

   public void setFirmwareFileFolder(String folder)
   {
      m_firmwareFileFolder = folder;
   }

   public String getFirmwareFileExtension()
   {
      return m_firmwareFileExtension;
   }

   public void setFirmwareFileExtension(String extension)
   {
      m_firmwareFileExtension = extension;
   }

   /**
    * Flashes the firmware package of the file and reconnects afterwards; progress is logged.
    */
   public void loadFirmwareFromFileSpec(File file) throws IOException, InstrumentException
   {
      // The stream is opened on the file's path before the try, so a failure to open propagates
      // with nothing to close.
      IInputStream firmware = new TestableInputStream( file.getPath() );
      try
      {
         m_driver.flashFirmware( firmware, true, true, new IDotDeviceEvents()
         {
            public void status(String status)
            {
               logger.info( status );
            }
         } );
      }
      finally
      {
         // Closed in finally so that the file is released whether the flash succeeds or throws.
         firmware.close();
      }
   }
}
