/*
 * Command-line entry point for the PlateScope driver. main builds concrete collaborators and
 * injects them through the constructor, so tests can pass mocks instead. run dispatches on the
 * first argument, "update database" or "load firmware", compared case-insensitively, and passes
 * the remaining arguments on. It then always ends by calling exit(0).
 */
package com.fendador.platescopeclient;

import com.fendador.driver.FileFactory;
import com.fendador.driver.IDotDeviceEvents;
import com.fendador.driver.IFileFactory;
import com.fendador.driver.IPlateScopeDriver;
import com.fendador.driver.ISendPlateScopeRequest;
import com.fendador.driver.InstrumentException;
import com.fendador.driver.PlateScopeDriverFactory;
import com.fendador.driver.SendPlateScopeRequest;
import com.fendador.driver.flash.FileInputStreamFactory;
import com.fendador.driver.flash.IFileInputStreamFactory;
import com.fendador.driver.flash.IInputStream;
import com.fendador.driver.update_database.DatabaseFactory;
import com.fendador.driver.update_database.DatabaseParser;
import com.fendador.driver.update_database.IDatabaseFactory;
import com.fendador.driver.update_database.IDatabaseParser;
import com.fendador.driver.update_database.IDocumentFactory;
import com.fendador.driver.update_database.IPlateDataItemParser;
import com.fendador.driver.update_database.IPlateDatabase;
import com.fendador.driver.update_database.IPlateXmlConverter;
import com.fendador.driver.update_database.IXmlPath;
import com.fendador.driver.update_database.PlateDataItemParser;
import com.fendador.driver.update_database.PlateXmlConverter;
import com.fendador.driver.update_database.TestableDocumentFactory;
import com.fendador.driver.update_database.XmlPath;
import com.fendador.xdsiii.IInstrumentConnection;
import com.fendador.xdsiii.InstrumentConnection;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 Responds to commands given to the command line argument.
 */
public final class PlateScopeClient
{

    /**
     * Static, so the nested DotDeviceListener writes to the same logger.
     */
    private static Logger logger = Logger.getLogger( PlateScopeClient.class.getName() );
    private final IPlateScopeDriver m_driver;
    private final ISendPlateScopeRequest m_requestSender;
    private final IFileInputStreamFactory m_streamFactory;
    private final ISystem m_system;
    private final IDatabaseParser m_parser;
    private final IFileFactory m_fileFactory;
    private final IDotDeviceEvents m_listener;

    /**
     Creates and initializes a new instance.
     @param driver the driver for the PlateScope API
     @param requestSender the API for sending simple requests
     @param streamFactory creates file-streams
     @param system the operating system
     @param parser the loader for the plate database
     @param fileFactory creates file-system abstractions
     @param listener receive notifications from the device
     */
    public PlateScopeClient( IPlateScopeDriver driver, ISendPlateScopeRequest requestSender, IFileInputStreamFactory streamFactory, ISystem system, IDatabaseParser parser, IFileFactory fileFactory, IDotDeviceEvents listener )
    {
        m_driver = driver;
        m_requestSender = requestSender;
        m_streamFactory = streamFactory;
        m_system = system;
        m_parser = parser;
        m_fileFactory = fileFactory;
        m_listener = listener;
    }

    /**
     Responds to command-line commands.
     @param args the arguments provided
     */
    public static void main( String[] args )
    {
        Level level = logger.getLevel();
        logger.info( "Level=" + level );
        // Logs the level before and after raising this logger to ALL, then emits a FINEST message
        // at the new level.
        logger.setLevel( Level.ALL );
        level = logger.getLevel();
        logger.info( "Level=" + level );
        logger.finest( "Finest" );
        IInstrumentConnection instrumentConnection = new InstrumentConnection();
        // The factory and the client each get their own SendPlateScopeRequest, but both wrap the
        // same instrument connection.
        PlateScopeDriverFactory factory = new PlateScopeDriverFactory( instrumentConnection, new SendPlateScopeRequest( instrumentConnection ) );
        IPlateScopeDriver driver = factory.createPlateScopeDriver();
        ISendPlateScopeRequest requestSender = new SendPlateScopeRequest( instrumentConnection );
        IFileInputStreamFactory streamFactory = new FileInputStreamFactory();
        // With TestableSystem, the exit(0) at the end of run really ends the JVM.
        ISystem system = new TestableSystem();
        IDatabaseFactory databaseFactory = new DatabaseFactory();
        IDocumentFactory documentFactory = new TestableDocumentFactory();
        IXmlPath xmlPath = new XmlPath();
        IPlateXmlConverter plateXmlConverter = new PlateXmlConverter();
        IPlateDataItemParser plateDataItemParser = new PlateDataItemParser( xmlPath, plateXmlConverter );
        IDatabaseParser parser = new DatabaseParser( plateDataItemParser, documentFactory, databaseFactory, xmlPath );
        IFileFactory fileFactory = new FileFactory();
        IDotDeviceEvents listener = new DotDeviceListener();
        PlateScopeClient client = new PlateScopeClient( driver, requestSender, streamFactory, system, parser, fileFactory, listener );
        client.run( args );
    }

    /**
     Runs the instructions.
     @param command the command-line arguments
     */
    public void run( String[] command )
    {
        if( command.length < 1 )
        {
            logger.severe( "No command sent" );
        }
        else
        {
            // Strips the command word. For {"load firmware", "-np", "fw"}, args becomes {"-np",
            // "fw"}, and for a one-element command it is empty.
            String[] args = new String[command.length - 1];
            System.arraycopy( command, 1, args, 0, args.length );
            // The command is one argument containing a space, so a shell caller must quote it. Any
            // other word matches neither branch, and run goes straight to exit.
            if( command[0].equalsIgnoreCase( "update database" ) )
            {
                updateDatabase( args );
            }
            else
            {
                if( command[0].equalsIgnoreCase( "load firmware" ) )
                {
                    loadFirmware( args );
                }
            }
        }
        logger.info( "Exiting command-line tool." );
        // Reached after every path that returns normally, whatever happened before. The status is
        // 0 even when no command was given or loading failed.
        m_system.exit( 0 );
    }

    /**
     * Expects args[0] to name the plate database file. Only InstrumentException is caught here,
     * and it is reported with its stack trace.
     */
    private void updateDatabase( String[] args )
    {
        try
        {
            m_driver.connect();
            // Format and version are only read for the log; nothing below compares them with the
            // file.
            String format = m_driver.getDatabaseFormat();
            String version = m_driver.getDatabaseVersion();
            logger.info( "Format = " + format + "   Version = " + version );
            // A null result means the file could not be read. In that case nothing is sent to the
            // device.
            IPlateDatabase plates = m_parser.parse( m_fileFactory.create( args[0] ) );
            if( plates != null )
            {
                m_driver.updateDatabase( plates );
            }
            else
            {
                logger.severe( "Cannot read the plate database " + args[0] );
            }
        }
        catch( InstrumentException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Every argument except the last is scanned for flags, and the last is taken as the firmware
     * file. The flags are -np, which skips connecting and entering programming mode, and -nid,
     * which turns off the ID check. Unknown flags and non-flag arguments before the last are
     * ignored.
     */
    private void loadFirmware( String[] args )
    {
        boolean sendProgrammingRequest = true;
        boolean checkId = true;
        try
        {
            int i;
            // For {"-np", "-nid", "fw"} the loop checks indexes 0 and 1, clears both flags, and
            // leaves i at 2 pointing at "fw".
            for( i = 0; i < args.length - 1; i++ )
            {
                if( args[i] .charAt( 0 ) == '-' )
                {
                    if( args[i] .substring( 1 ).equalsIgnoreCase( "np" ) )
                    {
                        sendProgrammingRequest = false;
                    }
                    if( args[i] .substring( 1 ).equalsIgnoreCase( "nid" ) )
                    {
                        checkId = false;
                    }
                }
            }
            // False only when args is empty, since the loop then leaves i at 0. In that case
            // nothing is connected or flashed.
            if( i < args.length )
            {
                if( sendProgrammingRequest )
                {
                    logger.info( "Connecting to driver" );
                    m_driver.connect();
                }
                // The file is opened before programming mode is entered. A missing file therefore
                // fails after connecting but before the device is switched over.
                IInputStream stream = m_streamFactory.create( args[i] );
                if( sendProgrammingRequest )
                {
                    logger.info( "Entering programming mode." );
                    m_requestSender.enterProgrammingMode( m_driver );
                }
                logger.info( "Flashing the firmware." );
                // The second argument is always false. checkId reflects -nid, and m_listener
                // receives the device's status messages.
                m_driver.flashFirmware( stream, false, checkId, m_listener );
            }
        }
        catch( Throwable t )
        {
            logger.severe( "Threw an exception!" );
            m_system.printErr( t.toString() );
        }
    }

    /**
     * Default listener used by main; it writes each device status message to the shared logger at
     * INFO.
     */
    private static class DotDeviceListener implements IDotDeviceEvents
    {

        public void status( String message )
        {
            logger.info( "Dot Device Status: " + message );
        }
    }
}
