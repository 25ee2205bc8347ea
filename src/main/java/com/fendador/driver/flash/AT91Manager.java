/*
 * Lists boot devices and opens one by name through the native wrapper, then has the factory wrap
 * the returned handle. When check is set, it reads an identification word from the device and
 * rejects the device if the masked value does not match the expected value.
 */
package com.fendador.driver.flash;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Handles scanning and opening AT91 devices
 */
public class AT91Manager implements IAT91Manager
{
    private static Logger logger = Logger.getLogger(AT91Manager.class.getName());

    private static final int DBGU_CIDR_MASK = 0xFFF0FFE0;
    
    private final IInstrumentDLLWrapper m_dllWrapper;
    private final IAT91Factory m_at91Factory;

    public AT91Manager(IInstrumentDLLWrapper dllWrapper, IAT91Factory at91Factory)
    {
        m_dllWrapper = dllWrapper;
        m_at91Factory = at91Factory;
    }

    public String[] scan()
    {
        return m_dllWrapper.bootScan();
    }

    public IOpenedAT91 open(String device, boolean check) throws IOException
    {
        logger.info("Opening device [" + device + "]");
        int iDevice = m_dllWrapper.open( device );
        IOpenedAT91 at91 = m_at91Factory.create(iDevice);

        // The masked word must equal the fixed expected value. On a mismatch the handle is closed
        // before the IOException is thrown, so a rejected device is not left open.
        if (check)
        {
            int iDeviceID = at91.readInteger(0xFFFFF240);
            if ((iDeviceID  & DBGU_CIDR_MASK ) != 0x27000540)
            {
                logger.severe("Wrong device id on device [" + device + "] id [" + iDeviceID + "]");
                at91.close();
                throw new IOException("Unrecognized ID mask for device");
            }
            logger.finest("Opened device [" + device + "] with id [" + iDeviceID + "]");
        }
        return at91;
    }
}
