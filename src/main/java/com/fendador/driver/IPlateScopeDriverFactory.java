/*
 * Creates plate-scope drivers, either with no arguments or from a given instrument connection and
 * request sender.
 */
package com.fendador.driver;

import com.fendador.xdsiii.IInstrumentConnection;

public interface IPlateScopeDriverFactory {
    public IPlateScopeDriver createPlateScopeDriver();

    public IPlateScopeDriver createPlateScopeDriver(
            IInstrumentConnection instConnection, ISendPlateScopeRequest request);
}
