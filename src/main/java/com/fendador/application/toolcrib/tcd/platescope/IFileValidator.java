/*
 * Decides whether a file is acceptable; the model uses the answer to enable loading.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.driver.IFile;

public interface IFileValidator
{
   boolean validate(IFile file);
}
