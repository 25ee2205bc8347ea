package com.fendador.driver.bootload_connection;

import com.fendador.driver.utility.ITaskFactory;
import com.fendador.driver.utility.ITaskRunner;
import com.fendador.driver.utility.TaskFactory;
import com.fendador.driver.utility.TaskRunner;

import javax.swing.JDialog;

public class BootloadConnection implements IBootloadConnection {
    private final IBootloadDirect m_bootloadDirect;

    public BootloadConnection(IBootloadDirect bootloadDirect) {
        m_bootloadDirect = bootloadDirect;
    }

    public boolean attemptConnection(JDialog parent) {
        JDialog view = new BootloadConnectionDialog(parent);
        view.pack();
        // Placed again now that it has its size: the constructor placed it while it had none.
        view.setLocationRelativeTo(parent);

        IBootloadConnectionView bootloadConnectionView = (IBootloadConnectionView)view;
        ITaskRunner runner = new TaskRunner();
        ITaskFactory factory = new TaskFactory(m_bootloadDirect);
        IBootloadConnectionModel model = new BootloadConnectionModel(factory, runner);
        // the presenter wires itself to the model and the view
        new BootloadConnectionPresenter(model, bootloadConnectionView);

        // The presenter must subscribe before this call, or start() finds no listener and returns
        // false. Because the dialog is modal, this blocks until it closes.
        return model.start();
    }
}
