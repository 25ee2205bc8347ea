/*
 * Tests PlateScopeClient's command dispatch with EasyMock 1 MockControl objects. setUp makes a
 * mock for each collaborator and builds the client from them. Each test records expected calls,
 * either by calling a void method on a mock or through expectAndReturn and expectAndThrow. It then
 * calls replay and runs a command. tearDown verifies that every recorded call happened; any
 * unrecorded call on a replayed mock fails at once. Controls made with createControl do not check
 * call order.
 */
package com.fendador.platescopeclient;

import com.fendador.driver.IDotDeviceEvents;
import com.fendador.driver.IFile;
import com.fendador.driver.IFileFactory;
import com.fendador.driver.IPlateScopeDriver;
import com.fendador.driver.ISendPlateScopeRequest;
import com.fendador.driver.InstrumentException;
import com.fendador.driver.flash.IFileInputStreamFactory;
import com.fendador.driver.flash.IInputStream;
import com.fendador.driver.update_database.IDatabaseParser;
import com.fendador.driver.update_database.IPlateDatabase;

import java.io.FileNotFoundException;

import junit.framework.TestCase;

import org.easymock.MockControl;

public class TestPlateScopeClient extends TestCase
{

    private PlateScopeClient client;
    private IPlateScopeDriver driver;
    private MockControl driverMock;
    private ISendPlateScopeRequest sendRequest;
    private MockControl sendRequestMock;
    private IFileInputStreamFactory streamFactory;
    private MockControl streamFactoryMock;
    private IInputStream stream;
    private MockControl streamMock;
    private MockControl systemMock;
    private ISystem system;
    private IDatabaseParser parser;
    private MockControl parserMock;
    private IFileFactory fileFactory;
    private MockControl fileFactoryMock;
    private IFile file;
    private MockControl fileMock;
    private IPlateDatabase plates;
    private MockControl platesMock;
    private IDotDeviceEvents listener;

    public void setUp()
    {
        driverMock = MockControl.createControl( IPlateScopeDriver.class );
        driver = (IPlateScopeDriver) driverMock.getMock();
        sendRequestMock = MockControl.createControl( ISendPlateScopeRequest.class );
        sendRequest = (ISendPlateScopeRequest) sendRequestMock.getMock();
        streamFactoryMock = MockControl.createControl( IFileInputStreamFactory.class );
        streamFactory = (IFileInputStreamFactory) streamFactoryMock.getMock();
        systemMock = MockControl.createControl( ISystem.class );
        system = (ISystem) systemMock.getMock();
        parserMock = MockControl.createControl( IDatabaseParser.class );
        parser = (IDatabaseParser) parserMock.getMock();
        fileFactoryMock = MockControl.createControl( IFileFactory.class );
        fileFactory = (IFileFactory) fileFactoryMock.getMock();
        // The listener's control is not kept, replayed or verified. The mock only serves as an
        // argument value matched in flashFirmware expectations.
        listener = (IDotDeviceEvents) MockControl.createControl( IDotDeviceEvents.class ).getMock();
        client = new PlateScopeClient( driver, sendRequest, streamFactory, system, parser, fileFactory, listener );
        streamMock = MockControl.createControl( IInputStream.class );
        stream = (IInputStream) streamMock.getMock();
        fileMock = MockControl.createControl( IFile.class );
        file = (IFile) fileMock.getMock();
        platesMock = MockControl.createControl( IPlateDatabase.class );
        plates = (IPlateDatabase) platesMock.getMock();
    }

    public void tearDown()
    {
        // Runs after each test. Fails if a recorded expectation was never met, e.g. exit(0) not
        // reached.
        driverMock.verify();
        sendRequestMock.verify();
        streamFactoryMock.verify();
        streamMock.verify();
        systemMock.verify();
        parserMock.verify();
        fileFactoryMock.verify();
        fileMock.verify();
        platesMock.verify();
    }

    /**
     * Every control is replayed, even those a test records nothing on, so any call to them fails
     * the test.
     */
    private void replay()
    {
        driverMock.replay();
        sendRequestMock.replay();
        streamFactoryMock.replay();
        streamMock.replay();
        systemMock.replay();
        parserMock.replay();
        fileFactoryMock.replay();
        fileMock.replay();
        platesMock.replay();
    }

    public void test_run_loadFirmware()
            throws InstrumentException, FileNotFoundException
    {
        // In record state, a void call on a mock records an expectation instead of running
        // anything.
        driver.connect();
        streamFactoryMock.expectAndReturn( streamFactory.create( "filename" ), stream );
        // The boolean result is recorded only because the method returns one; the client does not
        // use it.
        sendRequestMock.expectAndReturn( sendRequest.enterProgrammingMode( driver ), true );
        driver.flashFirmware( stream, false, true, listener );
        system.exit( 0 );
        replay();
        client.run( new String[]
                {
                    "load firmware", "filename"
                } );
    }

    /**
     * An empty command array: only exit(0) is expected, so the "no command" path must touch no
     * other mock.
     */
    public void test_run_loadFirmware_tooFewArguments()
    {
        system.exit( 0 );
        replay();
        client.run( new String[]
                {
                } );
    }

    /**
     * With -np, neither connect nor enterProgrammingMode is recorded, so calling either would fail
     * the test.
     */
    public void test_run_loadFirmware_withoutSendingProgramRequest()
            throws InstrumentException, FileNotFoundException
    {
        streamFactoryMock.expectAndReturn( streamFactory.create( "filename" ), stream );
        driver.flashFirmware( stream, false, true, listener );
        system.exit( 0 );
        replay();
        client.run( new String[]
                {
                    "load firmware", "-np", "filename"
                } );
    }

    public void test_run_loadFirmware_withoutCheckingId()
            throws InstrumentException, FileNotFoundException
    {
        driver.connect();
        streamFactoryMock.expectAndReturn( streamFactory.create( "filename" ), stream );
        sendRequestMock.expectAndReturn( sendRequest.enterProgrammingMode( driver ), true );
        // -nid turns the third flashFirmware argument, the ID check, to false.
        driver.flashFirmware( stream, false, false, listener );
        system.exit( 0 );
        replay();
        client.run( new String[]
                {
                    "load firmware", "-nid", "filename"
                } );
    }

    public void test_run_loadFirmware_badFile()
            throws FileNotFoundException, InstrumentException
    {
        driver.connect();
        // No enterProgrammingMode or flashFirmware is recorded. This proves the client opens the
        // file before switching the device into programming mode.
        streamFactoryMock.expectAndThrow( streamFactory.create( "filename" ), new FileNotFoundException( "message" ) );
        // The client prints the exception's toString(), class name then message.
        system.printErr( "java.io.FileNotFoundException: message" );
        system.exit( 0 );
        replay();
        client.run( new String[]
                {
                    "load firmware", "filename"
                } );
    }

    public void test_run_updateDatabase()
            throws InstrumentException
    {
        driver.connect();
        driverMock.expectAndReturn( driver.getDatabaseFormat(), "format" );
        driverMock.expectAndReturn( driver.getDatabaseVersion(), "version" );
        fileFactoryMock.expectAndReturn( fileFactory.create( "file" ), file );
        // The parsed database must be passed unchanged to driver.updateDatabase.
        parserMock.expectAndReturn( parser.parse( file ), plates );
        driver.updateDatabase( plates );
        system.exit( 0 );
        replay();
        client.run( new String[]
                {
                    "update database", "file"
                } );
    }

    public void test_run_updateDatabase_unreadableFile()
            throws InstrumentException
    {
        // updateDatabase is not recorded: a file that cannot be read leaves the database alone.
        driver.connect();
        driverMock.expectAndReturn( driver.getDatabaseFormat(), "format" );
        driverMock.expectAndReturn( driver.getDatabaseVersion(), "version" );
        fileFactoryMock.expectAndReturn( fileFactory.create( "file" ), file );
        // A null database from the parser is the unreadable-file case; exit(0) is still expected
        // afterwards.
        parserMock.expectAndReturn( parser.parse( file ), null );
        system.exit( 0 );
        replay();
        client.run( new String[]
                {
                    "update database", "file"
                } );
    }
}
