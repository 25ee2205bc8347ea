/*
 * Notifications the model sends its single subscriber as its state changes.
 */
package com.fendador.driver.bootload_connection;

public interface IBootloadConnectionModelEvents {
    void start();

    void busyStateChanged();

    void status(String message);

    void finish();
}
