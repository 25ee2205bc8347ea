/*
 * Wires the native wrapper, device manager, XSVF command parser, loader and firmware parser into
 * one worker, and exposes loading, rebooting and shutdown. load passes the stream, check flag and
 * listener to the worker and turns any Throwable into an InstrumentException. main loads a
 * firmware file named on the command line and prints status messages to standard output.
 */
package com.fendador.driver.flash;

import com.fendador.driver.IDotDeviceEvents;
import com.fendador.driver.InstrumentException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DotDevice implements IDotDevice
{
    private static Logger logger = Logger.getLogger(DotDevice.class.getName());

    private DotDeviceWorker m_worker;
    private InstrumentDLLWrapper m_dllWrapper;
    
    /**
     * One buffer factory, one wrapper and one thread object are built here and shared, so every
     * component uses these same instances.
     */
    public DotDevice()
    {
        IBufferFactory bufferFactory = new BufferFactory();
        m_dllWrapper = new InstrumentDLLWrapper();
        IAT91Factory at91Factory = new AT91Factory(m_dllWrapper, bufferFactory);
        IAT91Manager at91 = new AT91Manager(m_dllWrapper, at91Factory);

        ICommandProcessor commandProcessor = new CommandParser(bufferFactory);
        IThread thread = new TestableThread();
        IXsvfParser parser = new XsvfParser(commandProcessor, thread);
        IDotDeviceLoader deviceLoader = new DotDeviceLoader(parser, bufferFactory, at91, thread);
        IFirmwareStreamParser firmwareParser = new FirmwareParser();
        m_worker = new DotDeviceWorker(at91, deviceLoader, firmwareParser);
    }

    public void load(IInputStream is, boolean check, IDotDeviceEvents listener) throws InstrumentException
    {
        try
        {
            m_worker.load(is, check, listener);
        }
        catch (Throwable t)
        {
            // Catching Throwable also covers errors and runtime exceptions; each is logged, then
            // rethrown as an InstrumentException that keeps the original as its cause.
            logger.log(Level.WARNING, "Error loading firmware", t);
            throw new InstrumentException(t.getMessage(), t);
        }
    }

    public void dispose()
    {
        m_dllWrapper.shutdown();
    }
    
    public void reboot() throws InstrumentException
    {
        m_worker.reboot();
    }
    
    public static void main(String[] args) throws Exception
    {
        if (args.length != 2)
        {
            throw new IllegalArgumentException("Must specify the Check Device flag and the firmware file");
        }
        
        // Any first argument other than "true", in any letter case, turns the device check off.
        boolean checkDevice = args[0].equalsIgnoreCase("true");
        IInputStream firmwareStream = new TestableInputStream(args[1]);
        
        DotDevice dotDevice = new DotDevice();
        IDotDeviceEvents listener = new DotDeviceListener();
        dotDevice.load(firmwareStream, checkDevice, listener);
    }
    
    private static class DotDeviceListener implements IDotDeviceEvents
    {
        public void status(String message)
        {
            System.out.println("Message from Dot Device: " + message);
        }
    }
}
