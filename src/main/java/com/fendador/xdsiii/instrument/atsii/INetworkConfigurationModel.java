package com.fendador.xdsiii.instrument.atsii;

/**
 * Encapsulates the operations that can be performed on the network configuration
 * parameters
 */
public interface INetworkConfigurationModel {
    /**
     * Resets the network configuration to factory.
     * @return the true if successful, false otherwise.
     */
    boolean resetNetworkConfigurationToFactory();

    /**
     * Sets the network configuration.
     * @param config the NetworkConfiguration object to set
     * @return the true if successful, false otherwise.
     */
    boolean setNetworkConfig(NetworkConfiguration config);

    /**
     * Gets the network configuration.
     * @return the current NetworkConfiguration object.
     */
    NetworkConfiguration getNetworkConfig();

}
