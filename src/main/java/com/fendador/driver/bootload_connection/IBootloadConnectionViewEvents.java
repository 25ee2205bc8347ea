/*
 * User requests from the dialog to its presenter: load or quit.
 */
package com.fendador.driver.bootload_connection;

public interface IBootloadConnectionViewEvents {
    void loadRequest();

    void quitRequest();
}
