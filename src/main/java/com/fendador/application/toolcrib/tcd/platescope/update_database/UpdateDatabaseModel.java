/*
 * Holds the state behind the update-database screen: the device's database version, plate count
 * and format, plus an XML file the user has chosen, parsed and validated. initialize reads the
 * driver and notifies the listener. browseRequest parses and validates a chosen file and keeps it
 * only when valid. downloadRequest hands the parsed plates to a task runner and marks the model
 * busy until taskComplete clears busy and re-reads the driver. Listener notifications are skipped
 * while no listener has subscribed.
 */
package com.fendador.application.toolcrib.tcd.platescope.update_database;

import com.fendador.application.toolcrib.tcd.platescope.IShower;
import com.fendador.application.toolcrib.tcd.platescope.ITask;
import com.fendador.application.toolcrib.tcd.platescope.ITaskEvents;
import com.fendador.application.toolcrib.tcd.platescope.ITaskFactory;
import com.fendador.application.toolcrib.tcd.platescope.ITaskRunner;
import com.fendador.driver.IFile;
import com.fendador.driver.IPlateScopeDriver;
import com.fendador.driver.update_database.IDatabaseParser;
import com.fendador.driver.update_database.IDatabaseValidator;
import com.fendador.driver.update_database.IPlateDatabase;
import com.fendador.driver.update_database.ValidationCode;

public class UpdateDatabaseModel implements IUpdateDatabaseModel, ITaskEvents
{

   /**
    * Only one listener is kept, and a later subscribe replaces it; it stays null until subscribe
    * is called, which both fire methods check.
    */
   private IUpdateDatabaseModelEvents m_listener;
   private String m_version;
   private String m_filename;
   private int m_plateCount;
   private final IPlateScopeDriver m_driver;
   private final IDatabaseValidator m_validator;
   private final ITaskFactory m_taskFactory;
   private final ITaskRunner m_taskRunner;
   private final IValidationShower m_validationShower;
   private final IShower m_shower;
   /**
    * Format reported by the driver in initialize; browseRequest validates against it, so a browse
    * before initialize passes null as the format.
    */
   private String m_format;
   private IDatabaseParser m_databaseParser;
   /**
    * Plates from the last accepted file; reset to null whenever a browse ends without a valid
    * file, and passed unchanged to the download task.
    */
   private IPlateDatabase m_plates;
   private boolean m_busyState;

   public UpdateDatabaseModel(IPlateScopeDriver driver, IDatabaseParser databaseParser, IDatabaseValidator validator,
         ITaskFactory taskFactory, ITaskRunner taskRunner, IValidationShower validationShower, IShower shower)
   {
      m_driver = driver;
      m_databaseParser = databaseParser;
      m_validator = validator;
      m_taskFactory = taskFactory;
      m_taskRunner = taskRunner;
      m_validationShower = validationShower;
      m_shower = shower;
      m_filename = null;
      m_plates = null;
   }
   
   public void subscribe(IUpdateDatabaseModelEvents listener)
   {
      m_listener = listener;
   }

   public void initialize()
   {
      m_version = m_driver.getDatabaseVersion();
      m_plateCount = m_driver.getPlateCount();
      m_format = m_driver.getDatabaseFormat();
      
      fireUpdateEvent();
   }

   public void browseRequest()
   {
      // A null file leaves all state unchanged and fires no event.
      IFile file = m_shower.popupOpenDialog(null, "*.xml");
      if(file != null)
      {
         if (file.exists())
         {
            // A null result from the parser is treated as WrongFile, so the validator only ever
            // sees parsed plates.
            m_plates = m_databaseParser.parse(file);
            
            final ValidationCode validation;
            if(m_plates == null)
               validation = ValidationCode.WrongFile;
            else         
               validation = m_validator.validate(m_plates, m_format);
            
            // Only Valid keeps the file; any other code is shown to the user and both filename and
            // plates are cleared, which turns download availability off.
            if (validation == ValidationCode.Valid)
            {
               m_filename = file.getFullPath();
            } else
            {
               m_validationShower.showValidationMessage(validation);
               m_filename = null;
               m_plates = null;
            }
         } else
         {
            // A file that does not exist clears any earlier selection without showing a message.
            m_filename = null;
            m_plates = null;
         }
         // Fires for every non-null file, so the view refreshes whether the file was accepted or
         // rejected.
         fireUpdateEvent();   
      }
   }

   public void downloadRequest()
   {
      // Busy is raised before the task runs; raising it after runTask could overwrite a completion
      // that had already cleared it.
      setBusyState(true);
      // Uses the plates from the last accepted browse; getDownloadAvailable reports true only once
      // such a file has been accepted.
      ITask task = m_taskFactory.createUpdateDatabaseTask(m_plates, this);
      m_taskRunner.runTask(task);
   }

   public String getFilename()
   {
      // Returns fixed text when no valid file is selected, so the view never gets null here.
      return m_filename == null ? "<None Selected>" : m_filename;
   }

   public String getVersion()
   {
      return m_version;
   }

   public int getPlateCount()
   {
      return m_plateCount;
   }

   public boolean getDownloadAvailable()
   {
      // Derived from the filename, which is non-null only after a browse that validated as Valid.
      return m_filename != null;
   }
   
   public boolean getBusyState()
   {
      return m_busyState;
   }
   
   /**
    * Completion clears busy, then re-reads version, plate count and format from the driver so the
    * view shows the updated database; the selected file stays selected.
    */
   public void taskComplete()
   {
      setBusyState(false);
      initialize();
   }

   /**
    * Status text from the task is ignored.
    */
   public void status(String status)
   {
   }

   /**
    * Raises both events together, since any change of filename affects both the shown name and
    * download availability.
    */
   private void fireUpdateEvent()
   {
      if(m_listener != null)
      {
         m_listener.update();
         m_listener.downloadAvailableChanged();      
      }
   }
   
   private void setBusyState(boolean state)
   {
      m_busyState = state;
      if(m_listener != null)
      {
         m_listener.busyStateChanged();      
      }
   }
}
