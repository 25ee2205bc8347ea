/*
 * Flashes a firmware file onto the instrument as a runnable task. run opens the file through the
 * stream factory and asks the request sender to put the driver into programming mode. It then
 * hands the stream to the driver's flashFirmware, along with the listener. Each of those steps can
 * show an OK/Cancel prompt that offers a retry, and failures are logged and shown through the
 * shower instead of being thrown to the caller. finish only calls taskComplete on the listener,
 * which run never does itself.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.driver.IFile;
import com.fendador.driver.IPlateScopeDriver;
import com.fendador.driver.ISendPlateScopeRequest;
import com.fendador.driver.InstrumentException;
import com.fendador.driver.flash.IFileInputStreamFactory;
import com.fendador.driver.flash.IInputStream;
import com.fendador.driver.flash.NoInstrumentDetectedException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FirmwareLoadTask implements ITask
{
   private final IFile                   m_firmware;
   private final IFileInputStreamFactory m_streamFactory;
   private final IPlateScopeDriver          m_driver;
   private final IShower                 m_shower;
   private final ITaskEvents             m_listener;
   private final ISendPlateScopeRequest     m_requestSender;
   /**
    * Static, so every task shares it; the file name is logged only at fine level, below the info
    * messages.
    */
   private static Logger                 logger                                 = Logger.getLogger( FirmwareLoadTask.class.getName() );

   public FirmwareLoadTask(IFile firmware, IFileInputStreamFactory streamFactory, IPlateScopeDriver driver, IShower shower, ITaskEvents listener, ISendPlateScopeRequest requestSender)
   {
      m_firmware      = firmware;
      m_streamFactory = streamFactory;
      m_driver        = driver;
      m_shower        = shower;
      m_listener      = listener;
      m_requestSender = requestSender;
   }

   public void run()
   {
      try
      {
         // Declared outside the try so the finally block can close it; it stays null if create
         // throws, which the null check there allows for.
         IInputStream firmware = null;

         try
         {
            try
            {
               // A FileNotFoundException here skips programming mode and flashing entirely and
               // goes to the matching catch below.
               firmware = m_streamFactory.create( m_firmware );

               try
               {
                  logger.info( "Loading firmware:" );
                  logger.fine( m_firmware.toString() );

                  // Repeats until enterProgrammingMode returns true; each failure asks the user,
                  // and Cancel throws an InstrumentException that the handler below logs and shows
                  // like a failed flash.
                  while( !m_requestSender.enterProgrammingMode( m_driver ) )
                  {
                      if( ! m_shower.popupOkCancelMessageBox( "Unable to enter programming mode. You may need to install the CDC driver. Retry the connection?", "Programming mode unavailable" ) )
                         throw new InstrumentException( "Unable to enter programming mode" );
                  }
                  
                  // Keep flashing while the user asks to retry a failed bootmode connection
                  boolean retryConnection = true;
                  while( retryConnection )
                  {
                     try
                     {
                        // retryConnection is cleared only when flashFirmware returns normally, so
                        // a successful flash ends the loop.
                        m_driver.flashFirmware( firmware, true, true, m_listener );
                        retryConnection = false;
                     }
                     catch( InstrumentException ie )
                     {
                        Throwable t = ie.getCause();
                        // Compares the exact class, so a subclass of
                        // NoInstrumentDetectedException, or a null cause, goes to the plain
                        // rethrow instead of the retry prompt.
                        if( t != null && t.getClass() == NoInstrumentDetectedException.class )
                        {
                           // Cancel rethrows, and the catch below reports it like any other load
                           // failure.
                           retryConnection = 
                              m_shower.popupOkCancelMessageBox(
                            		  "Failed connecting to instrument in firmware update mode. You may need to install the proper drivers to continue.\n\n" +
                                      "Instructions for Windows XP:\n" +
                                      "When the \"Found New Hardware\" wizard appears...\n" +
                                      "Choose \"No, not this time\" when prompted to search Windows Update for drivers and click \"Next\".\n" +
                                      "Select \"Install the software automatically\" and click \"Next\"\n" +
                                      "If a warning comes up that says the \"hardware has not passed Windows logo testing\", click \"Continue Anyway\"\n" +
                                      "The driver will now install. Click on \"Finish\" to dismiss the wizard dialog when complete.\n" +
                                      "Click \"OK\" on this dialog once the driver installation is complete.", "Instrument Update Mode Connection Failure" );
                           
                           // OK on the prompt loops back and flashes again from the same stream
                           // object.
                           if(retryConnection)
                              logger.info("Retrying bootmode connection...");
                           else
                           {
                              logger.info("Retry of bootmode connection aborted.");
                              // Rethrowing leaves the loop and reaches the InstrumentException
                              // handler below.
                              throw ie;
                           }
                        }
                        else
                        {
                           throw ie;
                        }
                     }
                  }
                  
                  // Reached only after a flash that returned without throwing.
                  logger.info( "Loading firmware Completed" );
             }
               catch( InstrumentException e )
               {
                  // The error is swallowed after it is shown, so run returns normally.
                  logger.log( Level.SEVERE, "Loading firmware failed", e );
                  m_shower.popupErrorBox( e );
               }
            }
            catch( FileNotFoundException e )
            {
               logger.log( Level.SEVERE, "Loading firmware failed", e );
               m_shower.popupErrorBox( e );
            }
         }
         finally
         {
            // Runs after success and after each reported failure; a close error is shown as its
            // own error box.
            try
            {
               if( firmware != null )
                  firmware.close();
            }
            catch( IOException ex )
            {
               logger.log( Level.SEVERE, "Unable to close firmware file(s)", ex );
               m_shower.popupErrorBox( ex );
            }
         }
      }
      catch( Throwable t )
      {
              // Also catches runtime errors from the driver and any exception thrown by
              // popupErrorBox inside the inner handlers, so run never throws.
              logger.log( Level.SEVERE, "Unexpected exception while loading firmware", t );
              m_shower.popupErrorBox( t );
          }
      }
   
   public void finish()
   {
      m_listener.taskComplete();
   }
}
