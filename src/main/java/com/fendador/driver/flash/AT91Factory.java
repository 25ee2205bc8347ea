/*
 * Builds an opened-device object for a numeric handle and passes it the native wrapper and buffer
 * factory given at construction.
 */
package com.fendador.driver.flash;

public class AT91Factory implements IAT91Factory
{
    private final IInstrumentDLLWrapper m_dllWrapper;
    private final IBufferFactory m_bufferFactory;

    public AT91Factory(IInstrumentDLLWrapper dllWrapper, IBufferFactory bufferFactory)
    {
        m_dllWrapper = dllWrapper;
        m_bufferFactory = bufferFactory;
    }

    public IOpenedAT91 create(int iDevice)
    {
        return new OpenedAT91( m_bufferFactory, m_dllWrapper, iDevice);
    }
}
