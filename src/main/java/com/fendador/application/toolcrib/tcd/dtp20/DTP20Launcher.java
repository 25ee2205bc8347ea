/*
 * Chooses one of two launch modes once, at construction, by whether the system property
 * "dtp20.proto" is set, and forwards getName, launch and registerExitListener to that mode. Normal
 * builds the tool crib frame and connect dialog around an InstrumentDTP20. After the first
 * successful connect it adds a listener that logs each received message to the tcd's logging file
 * and a CSV file beside it. Prototyping starts a ProtoInstrumentDtp20 through MainFrameLauncher,
 * with no connect dialog or logging. registerExitListener must run before launch, since launch
 * passes on m_exitListener as it stands at that moment.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.ILaunchable;
import com.fendador.application.toolcrib.tcd.MainFrameLauncher;
import com.fendador.application.toolcrib.tcd.RemoteExitListener;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.MessageReceivedEvent;
import com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DTP20Launcher implements ILaunchable {

  /**
   * Set once by setupMode in the constructor and never replaced afterwards.
   */
  ILaunchable m_mode;
  /**
   * Stays null until registerExitListener runs; both modes read it in launch.
   */
  ExitListener m_exitListener;

  public DTP20Launcher() {
    setupMode();
  }

  class Normal implements ILaunchable {

    public String getName() {
      return "ILSG15X";
    }

    public void launch() {
      InstrumentDTP20 inst = new InstrumentDTP20();
      final TCDDTP20 tcd = new TCDDTP20( inst );
      final FrmToolCrib frame = new FrmToolCrib( tcd );

      final DlgConnectDTP20 connectDialog = new DlgConnectDTP20( tcd, frame );
      frame.setConnectionDialog( connectDialog );

      frame.addExitListener( m_exitListener );
      frame.setUseTerminatorNoneForTerminal( false );
      frame.setupAndShow();

      // the message listener is registered only once, after the first successful connect
      final ArrayList timesEntered = new ArrayList();
      // One timestamp generator is shared by both writers, and one controller serves every message
      // the listener later handles.
      final ITimestampGenerator timestampGenerator = new TimestampGenerator();
      final BinaryOutputController binaryOutputController = new BinaryOutputController( new BinaryFileWriter( timestampGenerator ), new BinaryToCsvFileWriter( timestampGenerator ), new OutputStreamCreator() );
      connectDialog.addWindowListener(
          new WindowAdapter() {
            public void windowClosed( WindowEvent we ) {
              // getResult true marks a successful connect; the list acts as a flag, so closing the
              // dialog again after another connect does not register a second listener.
              if ( timesEntered.size() == 0 && connectDialog.getResult() ) {
                tcd.addMessageReceivedListener( createMessageReceivedListener( tcd, binaryOutputController ) );
                timesEntered.add( "Entered" );
              }
            }
          }
      );
    }

    final IMessageReceivedListener createMessageReceivedListener( final TCDDTP20 tcd, final BinaryOutputController binaryOutputController ) {
      final boolean binaryFile = true;
      return new IMessageReceivedListener() {
        public boolean onMessageReceived( MessageReceivedEvent messageReceivedEvent ) {
          // The logging file is fetched on every message, so output follows whatever file tcd
          // reports at that time; a null file skips logging for that message.
          File loggingFile = tcd.getLoggingFile();
          if ( loggingFile != null ) {
            binaryOutputController.setBinaryFilename( loggingFile.getAbsolutePath() );
            try {
              binaryOutputController.writeBytes( messageReceivedEvent.getData() );
            } catch ( IOException e ) {
              SourceCode sc = new SourceCode();
              tcd.broadcastError( "The received data could not be logged: " + e.getMessage(), sc.getModuleName(), sc.getModuleLineNumber() );
            }
          }
          return true;
        }
      };
    }

    public void registerExitListener( Object listener ) {
      setupExitListener( listener );
    }
  }

  class Prototyping implements ILaunchable {

    public String getName() {
      return "ILSG15X (PROTO)";
    }

    public void launch() {
      // Uses the prototype instrument and the generic frame launcher, so none of the logging set
      // up in Normal applies here.
      TCDDTP20 tcd = new TCDDTP20( new ProtoInstrumentDtp20() );
      new MainFrameLauncher().launch( tcd, m_exitListener );
    }

    public void registerExitListener( Object listener ) {
      setupExitListener( listener );
    }
  }

  /**
   * ILaunchable getName.
   */
  public String getName() {
    return m_mode.getName();
  }

  /**
   * ILaunchable launch.
   */
  public void launch() {
    m_mode.launch();
  }

  /**
   * ILaunchable registerExitListener.
   */
  public void registerExitListener( Object listener ) {
    m_mode.registerExitListener( listener );
  }

  protected void setupMode() {
    // Only the property's presence is checked; any value selects prototyping.
    if ( System.getProperty( "dtp20.proto" ) != null ) {
      m_mode = new Prototyping();
    } else {
      m_mode = new Normal();
    }
  }

  /**
   * Both modes call this, so the listener is kept on the outer launcher where either mode's launch
   * reads it.
   */
  protected void setupExitListener( Object listener ) {
    m_exitListener = new RemoteExitListener( listener );
  }

  /**
   * No exit listener is registered here, so m_exitListener is still null when launch passes it on.
   */
  public static void main( String[] args ) {
    new DTP20Launcher().launch();
  }
}
