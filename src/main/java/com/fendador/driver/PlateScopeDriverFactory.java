/*
 * Builds PlateScopeDriver instances by wiring an instrument connection and a request sender into a
 * fresh set of collaborators. The no-argument create method reuses the connection and requestor
 * given at construction, while the two-argument one lets a caller supply others. Each call creates
 * new helper objects, so separate drivers share only the connection and requestor passed in.
 * Constructing the factory also configures log4j from a properties file.
 */
package com.fendador.driver;

import com.fendador.driver.update_database.DatabaseWriter;
import com.fendador.driver.update_database.DownloadValidator;
import com.fendador.utility.PropertyManagerBuilder;
import com.fendador.utility.StreamUtility;
import com.fendador.xdsiii.IInstrumentConnection;
import com.fendador.xdsiiiutil.XdsIIIUtil;

import org.apache.log4j.PropertyConfigurator;

/**
 * Concrete factory implementation for a platescope driver.
 *
 */
public class PlateScopeDriverFactory implements IPlateScopeDriverFactory
{
    /**
     * Connection handed to every driver built by the no-argument create method.
     */
    private final IInstrumentConnection m_instrumentConnection;
    
    /**
     * Request sender passed on to the database writer and download validator of drivers built by
     * the no-argument create method.
     */
    private final ISendPlateScopeRequest m_requestor;

    
    /**
     * Construct with an instrument connection.
     *
     * @param instrumentConnection the instrument connection
     * @param requestor the request sender
     */
    public PlateScopeDriverFactory(IInstrumentConnection instrumentConnection, 
                                   ISendPlateScopeRequest requestor)
    {
        m_instrumentConnection = instrumentConnection;
        m_requestor = requestor;
        
        // Reloads log4j settings from platescope-driver.properties in the working directory each
        // time a factory is constructed; PlateScopeSettings reads its own settings from the same
        // file name.
        PropertyConfigurator.configure("platescope-driver.properties");
    }
    
    
    /**
     * Create a platescope driver.
     *
     * @return platescope driver
     */
    public IPlateScopeDriver createPlateScopeDriver()
    {
        // Delegates so that both create paths build drivers in exactly the same way.
        return createPlateScopeDriver(m_instrumentConnection, m_requestor);
    }

    /**
     * Create a platescope driver with an instrument connection.
     *
     * @param instrumentConnection the instrument connection
     * @param requestor the request sender
     *
     * @return the platescope driver
     */
    public IPlateScopeDriver createPlateScopeDriver(IInstrumentConnection instrumentConnection,
                                                    ISendPlateScopeRequest requestor)
    {
        // A single StreamUtility is created here and given to the CommandRecorder.
        StreamUtility streamUtility = new StreamUtility();
        // The same connection goes to the driver, the send/receive helper and the awake helper, so
        // all of them talk over one link; the same requestor is shared by DatabaseWriter and
        // DownloadValidator.
        return new PlateScopeDriver(instrumentConnection, new XdsIIIUtil(),
                                    new PlateScopeStripConverter(), 
                                    new PlateScopeInstrumentInfoConverter(), 
                                    new PlateScopeErrorConverter(), 
                                    new PlateScopeResponseUtility(), 
                                    new PlateScopeUtility(), 
                                    new SendAndReceiveHelper(
                                            instrumentConnection, 
                                            new InstrumentAwakeHelper(
                                                    instrumentConnection)), 
                                    new CommandRecorder(streamUtility), 
                                    new PlateScopeSettings(), 
                                    new PropertyManagerBuilder(), 
                                    new DotDeviceFactory(),
                                    new MessageShower(null),
                                    new ConnectionState(),
                                    new ExceptionThrower(),
                                    new DatabaseWriter(requestor),
                                    new DownloadValidator(requestor));
    }
}
