/*
 * Starts the firmware-update dialog over a parent, reporting whether it started.
 */
package com.fendador.driver.bootload_connection;

import javax.swing.JDialog;

public interface IBootloadConnection {
    boolean attemptConnection(JDialog parent);
}
