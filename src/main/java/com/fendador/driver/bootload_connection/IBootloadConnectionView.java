/*
 * Dialog surface the presenter drives: showing, busy state, status text, closing.
 */
package com.fendador.driver.bootload_connection;

public interface IBootloadConnectionView {
    void subscribe(IBootloadConnectionViewEvents listener);

    void start();

    void setBusyState(boolean busyState);

    void setStatus(String message);

    void close();
}
