/*
 * Device event listener that is also told when the connection finishes.
 */
package com.fendador.driver.bootload_connection;

import com.fendador.driver.IDotDeviceEvents;

public interface IBootloadConnectionEvents extends IDotDeviceEvents {
    void finished();
}
