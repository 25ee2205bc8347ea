/*
 * Dialogs used by the model and task: file chooser, error box, message box and an OK/Cancel
 * prompt. The model treats a null from popupOpenDialog as a cancelled choice, and the task treats
 * true from the prompt as a retry.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.driver.IFile;

public interface IShower
{
   IFile popupOpenDialog(String directory, String extension);
   void  popupErrorBox( Throwable t );
   void  popupInformationMessageBox(String message, String title);
   boolean popupOkCancelMessageBox(String message, String title);
}
