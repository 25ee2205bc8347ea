/*
 * Tests the PlateScope instrument configuration presenter and model, with the test class itself
 * acting as both the view and the dialog shower, recording what it is shown in fields. start
 * builds a driver, either over TCP to a "platescope" simulator or over an unconnected
 * InstrumentConnection, then wraps it in a model and a presenter that registers its browse and
 * load listeners through the add methods below. chooseAndLoad writes a cal-ref file, makes the
 * open dialog return it, and presses Browse and then Load. Separate tests cover the setup pane's
 * tab reset and the launcher's connect dialog against a "generic" simulator.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendador.driver.IFile;
import com.fendador.driver.IPlateScopeDriver;
import com.fendador.driver.PlateScopeDriverFactory;
import com.fendador.driver.SendPlateScopeRequest;
import com.fendador.driver.TestPlateScopeDriver;
import com.fendador.driver.TestableFile;
import com.fendador.utility.test.InstrumentSim;
import com.fendador.xdsiii.InstrumentConnection;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JPanel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The instrument configuration page's presenter and model over the PlateScope driver, against the
 * instrument stand-in stubs/instrument_sim.py (model platescope) over TCP. The view and the dialogs
 * are recorded. Also the setup pane that holds the page, and the launcher's driver connect.
 */
public class TestInstrumentConfigurationPresenter implements IInstrumentConfigurationView, IShower
{
   @Rule
   public TemporaryFolder m_folder = new TemporaryFolder();

   private InstrumentSim m_sim;
   /**
    * Replaced by a fresh connection partway through
    * calRefLoadSendsTheFileAndReportsBadFilesAndLinkFailures.
    */
   private InstrumentConnection m_conn = new InstrumentConnection();
   private InstrumentConfigurationModel m_model;
   private String m_serialNumber;
   private String m_firmwareVersion;
   private String m_calRefFileSpec;
   /**
    * Starts true so that assertFalse right after start proves the presenter disabled Load itself.
    */
   private boolean m_calRefLoadEnabled = true;
   private ActionListener m_browse;
   private ActionListener m_load;
   private IFile m_chosenFile;
   private String m_message;
   private Throwable m_error;

   /**
    * Also called directly from a test; m_sim is then set to null so the second run from JUnit
    * skips stopping the simulator again.
    */
   @After
   public void tearDown() throws Exception
   {
      m_conn.disconnect();
      m_conn.destroyConnection();
      if( m_sim != null )
         m_sim.stop();
   }

   private void start(boolean connected) throws Exception
   {
      IPlateScopeDriver driver;
      if( connected )
      {
         // Unlike the other tests, this simulator is not given the temporary folder.
         m_sim = new InstrumentSim( "platescope" );
         driver = TestPlateScopeDriver.connect( m_sim, m_conn );
      }
      else
      {
         // A driver built directly on an unconnected connection, so every request fails for lack
         // of a link.
         driver = new PlateScopeDriverFactory( m_conn, new SendPlateScopeRequest( m_conn ) ).createPlateScopeDriver();
      }
      m_model = new InstrumentConfigurationModel( driver );
      // The model passes this folder and the extension below to the open dialog, and
      // popupOpenDialog checks both.
      m_model.setCalRefFileFolder( m_folder.getRoot().getPath() );
      m_model.setCalRefFileExtension( ".pscaldata" );
      // The presenter is not kept; it stays reachable through the listeners it registered on this
      // view.
      new InstrumentConfigurationPresenter( this, m_model, this, new CursorManager( new JPanel() ) );
   }

   private void chooseAndLoad(String calRefs) throws Exception
   {
      File file = m_folder.newFile();
      FileWriter writer = new FileWriter( file );
      writer.write( calRefs );
      writer.close();
      // popupOpenDialog returns this file when Browse is pressed.
      m_chosenFile = new TestableFile( file );
      m_browse.actionPerformed( null );
      // Browse shows the chosen file's absolute path and enables Load.
      assertEquals( file.getAbsolutePath(), m_calRefFileSpec );
      assertTrue( m_calRefLoadEnabled );
      m_load.actionPerformed( null );
   }

   @Test
   public void refreshShowsSerialNumberAndFirmwareVersionFromTheInstrument() throws Exception
   {
      start( true );
      m_model.refreshModel();
      assertEquals( "PS104233", m_serialNumber );
      assertEquals( "2.10", m_firmwareVersion );
   }

   @Test
   public void calRefLoadSendsTheFileAndReportsBadFilesAndLinkFailures() throws Exception
   {
      start( true );
      assertFalse( m_calRefLoadEnabled );
      // A file with both a dot pitch and strip data loads, and the success message is shown with
      // no error.
      chooseAndLoad( "strip_dotpitch=12.5\nstrip_data=1.0,2.25,99.9,100\n" );
      assertEquals( "The calibration references have been loaded.", m_message );
      assertNull( m_error );

      // Without strip_data the file is rejected before anything is sent.
      chooseAndLoad( "strip_dotpitch=12.5\n" );
      assertTrue( m_error.getMessage(), m_error.getMessage().startsWith( "Not a valid calibration reference file: " ) );

      // A cancelled dialog keeps the file.
      m_chosenFile = null;
      String calRefFileSpec = m_calRefFileSpec;
      m_browse.actionPerformed( null );
      assertEquals( calRefFileSpec, m_calRefFileSpec );

      // Drops the simulator and the connection, then restarts with a driver that has no link.
      tearDown();
      m_sim = null;
      m_conn = new InstrumentConnection();
      start( false );
      chooseAndLoad( "strip_dotpitch=12.5\nstrip_data=1.0\n" );
      // The file is valid, so the failure comes from the link, not the file check.
      assertEquals( "Not connected to device.", m_error.getMessage() );
   }

   @Test
   public void setupPaneShowsTheConfigurationPageAgainWhenItsTabsAreSetAgain()
   {
      SetupPaneModel setupModel = new SetupPaneModel();
      SetupPaneView setupView = new SetupPaneView();
      new SetupPanePresenter( setupModel, setupView );
      IPageTab[] tabs = { new InstrumentConfigurationPanel() };
      setupModel.setTabs( tabs );
      // Setting the same tabs a second time must leave the first tab, the configuration page,
      // selected.
      setupModel.setTabs( tabs );
      assertEquals( 0, setupView.getSelectedIndex() );
   }

   /**
    * A "generic" instrument answers the connection dialog but not the driver's PlateScope commands.
    */
   @Test
   public void launcherShowsAFailedDriverConnectAndTriesAgainOnTheNextConnect() throws Exception
   {
      m_sim = new InstrumentSim( "generic", m_folder.getRoot() );
      // The launcher opens its own frame and the connection dialog, which is found by its title.
      new PlateScopeLauncher().launch();
      final DlgConnectionPlateScope dialog = (DlgConnectionPlateScope)waitForWindow( "Connect to Instrument" );
      // The port is read from this system property when connecting, so it has to be set before
      // connect runs and cleared afterwards.
      System.setProperty( "xdsiii.usb.port", m_sim.m_strPort );
      try
      {
         // Two rounds: a failed driver connect must not block a later connect attempt.
         for( int i = 0; i < 2; i++ )
         {
            // File > Connect, as the user connects again.
            if( i > 0 )
               EventQueue.invokeLater( () -> dialog.getParentFrame().getJMenuBar().getMenu( 0 ).getItem( 0 ).doClick() );
            waitForWindow( "Connect to Instrument" );
            EventQueue.invokeLater( () -> dialog.connect() );
            // Each failed connect shows an error dialog; disposing it lets the next round start
            // from a clean state.
            waitForWindow( "Error" ).dispose();
         }
      }
      finally
      {
         System.clearProperty( "xdsiii.usb.port" );
         // File > Exit disconnects and closes the window.
         EventQueue.invokeAndWait( () -> dialog.getParentFrame().getJMenuBar().getMenu( 0 ).getItem( 2 ).doClick() );
      }
   }

   /**
    * Waits up to 100 × 100 ms = 10 s for a showing dialog with exactly this title, and fails the
    * test otherwise.
    */
   private static Dialog waitForWindow(String title) throws Exception
   {
      for( int i = 0; i < 100; i++ )
      {
         for( Window window : Window.getWindows() )
            if( window.isShowing() && window instanceof Dialog && title.equals( ((Dialog)window).getTitle() ) )
               return (Dialog)window;
         Thread.sleep( 100 );
      }
      throw new AssertionError( "No window " + title );
   }

   /**
    * The page's panel is not needed because the view is the test itself.
    */
   public JPanel getMainPanel() { return null; }
   public void setSerialNumber(String serialNumber) { m_serialNumber = serialNumber; }
   public void setFirmwareVersion(String firmwareVersion) { m_firmwareVersion = firmwareVersion; }
   public void setCalRefFileSpec(String fileSpec) { m_calRefFileSpec = fileSpec; }
   public void setCalRefLoadEnabled(boolean enabled) { m_calRefLoadEnabled = enabled; }
   public void addCalRefBrowseActionListener(ActionListener listener) { m_browse = listener; }
   public void addCalRefLoadActionListener(ActionListener listener) { m_load = listener; }

   public IFile popupOpenDialog(String directory, String extension)
   {
      assertEquals( m_folder.getRoot().getPath(), directory );
      assertEquals( ".pscaldata", extension );
      return m_chosenFile;
   }
   public void popupErrorBox(Throwable t) { m_error = t; }
   public void popupInformationMessageBox(String message, String title) { m_message = message; }
   /**
    * Answers every OK/Cancel question as if Cancel had been chosen.
    */
   public boolean popupOkCancelMessageBox(String message, String title) { return false; }
}
