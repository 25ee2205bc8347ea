/*
 * Firmware-update dialog model: starts the dialog, runs load or reboot tasks, and tracks busy
 * state.
 */
package com.fendador.driver.bootload_connection;

public interface IBootloadConnectionModel {
    void subscribe(IBootloadConnectionModelEvents listener);

    boolean start();

    void load();

    void reboot();

    boolean getBusyState();

    void quit();
}
