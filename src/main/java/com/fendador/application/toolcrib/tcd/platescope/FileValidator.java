package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.driver.IFile;

/**
 * Validates a file by checking that it exists.
 * 
 */
public class FileValidator implements IFileValidator {

    // We have a file, so let's ask it if it exists...
    public boolean validate(IFile file) {
        // Only existence is checked; the file's contents are not read.
        return file.exists();
    }
}
