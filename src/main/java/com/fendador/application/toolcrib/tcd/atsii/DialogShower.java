/*
 * Lets code on any thread show message, confirm and file dialogs. On the event dispatch thread it
 * calls JOptionPane or FilePopupUtility directly; on any other thread it runs the same call
 * through EventQueue.invokeAndWait, blocking the caller until the dialog closes.
 * InvocationTargetException and InterruptedException from that hand-off are logged and turned into
 * a neutral result (nothing shown, a null file or false), so callers never see these two exception
 * types. Every method casts the parent to Component, so it must be a Component or null.
 */
package com.fendador.application.toolcrib.tcd.atsii;

import com.fendador.awt.FilePopupUtility;
import com.fendador.util.Utility;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Utility for encapsulating dialog display from the presenter
 */
public class DialogShower {
    private static Logger m_logger = Logger.getLogger(DialogShower.class.getName());
    /**
     * One file utility instance serves both open and save dialogs.
     */
    FilePopupUtility m_fileUtility = new FilePopupUtility();

    /**
     * Show an information dialog
     * @param parent
     * @param msg
     * @param title
     */
    public void showInformationDialog(Object parent, String msg, String title) {
        showDialog(parent, msg, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Show an error dialog
     * @param parent
     * @param msg
     * @param title
     */
    public void showErrorDialog(Object parent, String msg, String title) {
        showDialog(parent, msg, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows a message dialog on the event dispatch thread
     * @param parent
     * @param msg
     * @param title
     * @param level
     */
    public void showDialog(Object parent, String msg, String title, int level) {
        try {
            // The parameters can be used inside the Runnable because they are never reassigned in
            // this method.
            Runnable r = new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog((Component)parent, msg, title, level);
                }
            };
            // On the event dispatch thread the dialog is run directly, because invokeAndWait
            // cannot be called from that thread.
            if (SwingUtilities.isEventDispatchThread()) {
                r.run();
            } else {
                EventQueue.invokeAndWait(r);
            }
        } catch (InvocationTargetException ex) {
            // An exception thrown inside the dialog call, such as a failed cast of the parent,
            // arrives here wrapped and is only logged.
            m_logger.log(Level.SEVERE, "showDialog:caught[" +
                                            ex.getMessage() + "]");
        } catch (InterruptedException ex) {
            m_logger.log(Level.SEVERE, "showDialog:caught[" +
                                            ex.getMessage() + "]");
        }
    }

    /**
     * Shows a file dialog at the application base directory
     * @param parent
     * @param ext
     * @return
     */
    public File showOpenDialog(Object parent, String ext) {
        // The two-argument form starts at the directory returned by Utility.getAppPath().
        return showOpenDialog(parent, ext, Utility.getAppPath());
    }

    /**
     * Shows a file dialog at a directory
     * @param parent
     * @param ext
     * @param path
     * @return
     */
    public File showSaveDialog(final Object parent, final String ext, final String path) {
        try {
            if (!SwingUtilities.isEventDispatchThread()) {
                // A one-element array carries the chosen file out of the Runnable, since the
                // Runnable cannot assign a captured local.
                final File[] result = new File[1];
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        result[0] = m_fileUtility.popupSaveDialog((Component)parent, 
                            ext, path);
                    }
                });
                // invokeAndWait has returned, so the dialog has closed and result[0] holds the
                // chosen file or null.
                return result[0];
            } else {
                return m_fileUtility.popupSaveDialog((Component)parent, 
                    ext, path);
            }
        } catch (InvocationTargetException ex) {
            m_logger.log(Level.SEVERE, "showSaveDialog:caught[" +
                                            ex.getMessage() + "]");
            // To the caller a failed hand-off looks the same as a cancelled dialog: null.
            return null;
        } catch (InterruptedException ex) {
            m_logger.log(Level.SEVERE, "showSaveDialog:caught[" +
                                            ex.getMessage() + "]");
            return null;
        }
    }

    /**
     * Shows a file dialog at a directory
     * @param parent
     * @param ext
     * @param path
     * @return
     */
    public File showOpenDialog(final Object parent, final String ext, final String path) {
        try {
            if (!SwingUtilities.isEventDispatchThread()) {
                // Same one-element array as in showSaveDialog, here to carry the opened file back
                // to the calling thread.
                final File[] result = new File[1];
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        result[0] = m_fileUtility.popupOpenDialog((Component)parent, ext,
                            path);
                    }
                });
                return result[0];
            } else {
                return m_fileUtility.popupOpenDialog((Component)parent, ext,
                    path);
            }
        } catch (InvocationTargetException ex) {
            m_logger.log(Level.SEVERE, "showOpenDialog:caught[" +
                                            ex.getMessage() + "]");
            return null;
        } catch (InterruptedException ex) {
            m_logger.log(Level.SEVERE, "showOpenDialog:caught[" +
                                            ex.getMessage() + "]");
            return null;
        }
    }

    /**
     * Shows a yes no dialog
     * @param parent
     * @param msg
     * @param title
     * @return
     */
    public boolean showYesNoDialog(final Object parent, final String msg, final String title) {
        try {
            if (!SwingUtilities.isEventDispatchThread()) {
                final int[] choice = new int[1];
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        choice[0] = JOptionPane.showConfirmDialog((Component)parent, msg, title,
                            JOptionPane.YES_NO_OPTION);
                    }
                });
                // Any answer but Yes counts as no, including closing the dialog window.
                return choice[0] == JOptionPane.YES_OPTION;
            } else {
                return JOptionPane.showConfirmDialog((Component)parent, msg, title,
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
            }
        } catch (InvocationTargetException ex) {
            m_logger.log(Level.SEVERE, "showYesNoDialog:caught[" +
                                            ex.getMessage() + "]");
            // A failed hand-off answers no, so callers take the negative branch, as
            // onCheckCalibrate does when it skips the report.
            return false;
        } catch (InterruptedException ex) {
            m_logger.log(Level.SEVERE, "showYesNoDialog:caught[" +
                                            ex.getMessage() + "]");
            return false;
        }
    }
}
