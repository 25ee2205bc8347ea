/*
 * Performs firmware loading and device reboot, reporting status to a listener.
 */
package com.fendador.driver.bootload_connection;

import com.fendador.driver.IDotDeviceEvents;

public interface IBootloadDirect {

    void load(IDotDeviceEvents listener);

    void reboot(IDotDeviceEvents listener);
}
