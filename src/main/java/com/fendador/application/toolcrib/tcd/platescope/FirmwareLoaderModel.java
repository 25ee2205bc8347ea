/*
 * Model behind the firmware loader screen: it keeps the selected file and the load status and
 * starts the load. A file picked through the shower's open dialog replaces m_firmware. Model
 * listeners then get update, and the validator's verdict sets whether loading is allowed. load
 * clears the status, notifies both listener lists, marks the TCD unavailable and hands a
 * factory-built task to the runner. As that task's ITaskEvents, the model gets taskComplete, which
 * makes the TCD available again, and status, which stores the text and notifies.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.driver.IFile;
import com.fendador.driver.IFileFactory;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FirmwareLoaderModel
   implements IFirmwareLoaderModel, ITaskEvents
{
   private final ITaskFactory            m_taskFactory;
   private final ITaskRunner             m_taskRunner;
   private final String                  m_firmwareDir;
   private final IShower                 m_shower;
   private final ITCDEnabledStateModel   m_availabilityManager;

   private IFile                         m_firmware;
   /**
    * Raw list, cast back in fireLoad; there is no duplicate check, so a listener subscribed twice
    * is called twice.
    */
   private List                          m_loadEventListeners;
   /**
    * Raw list, cast back in fireUpdate; it is notified in subscription order.
    */
   private List                          m_modelEventListeners;
   private final IFileValidator          m_validator;
   private final IFileFactory            m_fileFactory;
   private String                        m_status;

   public FirmwareLoaderModel(ITaskFactory                taskFactory,
                              ITaskRunner                 taskRunner,
                              IFileValidator              validator, 
                              IFileFactory                fileFactory, 
                              String                      firmwareDir, 
                              IShower                     shower, 
                              ITCDEnabledStateModel       availabilityManager)
   {
      m_taskFactory         = taskFactory;
      m_taskRunner          = taskRunner;
      m_validator           = validator;
      m_fileFactory         = fileFactory;
      m_firmwareDir         = firmwareDir;
      m_shower              = shower;
      m_availabilityManager = availabilityManager;

      m_modelEventListeners = new LinkedList();
      m_loadEventListeners  = new LinkedList();
      
      // Placeholder file, so getFirmwareFile and the validator have a value before the user picks
      // anything.
      m_firmware            = m_fileFactory.create( "None Selected" );
   }

   public void selectFirmwareFile()
   {
      IFile firmware = m_shower.popupOpenDialog( m_firmwareDir, "bin" );
      // A cancelled dialog keeps the earlier choice.
      if( firmware == null )
         return;
      // Builds a fresh IFile from the chosen java.io.File instead of keeping the dialog's object.
      m_firmware = m_fileFactory.create( firmware.getFile() );
      
      fireUpdate();
      setValidation();
   }

   /**
    * Pushes the starting file, status and load availability out; listeners subscribed after this
    * call miss that first state.
    */
   public void initialize()
   {
      fireUpdate();
      setValidation();
   }

   public void subscribeModelEvents(IFirmwareLoaderModelEvents listener)
   {
      m_modelEventListeners.add( listener );
   }

   public void subscribeLoadEvents(IFirmwareLoadEvents listener)
   {
      m_loadEventListeners.add( listener );
   }
   
   public void load()
   {
      // Cleared before the update, so the view shows an empty status while the load starts.
      m_status = "";
      fireUpdate();
      fireLoad();
      // Busy means the TCD is unavailable; only taskComplete sets it back.
      setBusyState( true );
      // Passing this as the listener routes the task's taskComplete and status calls back into
      // this model.
      ITask loadTask = m_taskFactory.createLoadTask( m_firmware, this );
      m_taskRunner.runTask( loadTask );
   }

   public File getFirmwareFile()
   {
      return m_firmware.getFile();
   }

   public String getStatus()
   {
      return m_status;
   }

   private void fireUpdate()
   {
      for( Iterator i = m_modelEventListeners.iterator(); i.hasNext(); )
      {
         IFirmwareLoaderModelEvents events = (IFirmwareLoaderModelEvents)i.next();
         events.update();
      }
   }

   private void fireLoad()
   {
      for( Iterator i = m_loadEventListeners.iterator(); i.hasNext(); )
      {
         IFirmwareLoadEvents events = (IFirmwareLoadEvents)i.next();
         events.load();
      }
   }
   
   public void taskComplete()
   {
      setBusyState( false );
   }

   private void setBusyState(boolean state)
   {
      // Inverted: setBusyState(true) makes the TCD unavailable, and false makes it available.
      m_availabilityManager.setTCDAvaialble( !state );
   }

   private void setValidation()
   {
      // The validator's answer directly enables or disables loading.
      m_availabilityManager.setLoadFirmwareAvaialble( m_validator.validate( m_firmware ) );
   }

   public void status(String status)
   {
      m_status = status;
      fireUpdate();
   }
}
