/*
 * Links model and view by subscribing to both in its constructor: view requests become model
 * calls, and model events become view updates, with busyStateChanged reading the flag back from
 * the model.
 */
package com.fendador.driver.bootload_connection;

public class BootloadConnectionPresenter implements IBootloadConnectionViewEvents, IBootloadConnectionModelEvents {
    private final IBootloadConnectionModel m_model;
    private final IBootloadConnectionView m_view;

    public BootloadConnectionPresenter(IBootloadConnectionModel model, IBootloadConnectionView view) {
        m_model = model;
        m_view = view;
        m_model.subscribe(this);
        m_view.subscribe(this);
    }

    public void start() {
        m_view.start();
    }

    public void busyStateChanged() {
        m_view.setBusyState(m_model.getBusyState());
    }

    public void status(String status) {
        m_view.setStatus(status);
    }

    public void finish() {
        m_view.close();
    }

    public void loadRequest() {
        m_model.load();
    }

    public void quitRequest() {
        m_model.quit();
    }
}
