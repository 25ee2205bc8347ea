/*
 * Wraps a java.io.File behind IFile, so callers read its length, existence and absolute path; it
 * can be built from an existing File or from a path string.
 */
package com.fendador.driver;

import java.io.File;

public class TestableFile implements IFile {

    private File m_file;

    public TestableFile(File file) {
        m_file = file;
    }

    public TestableFile(String pathname) {
        m_file = new File(pathname);
    }

    public File getFile() {
        return m_file;
    }

    public long length() {
        return m_file.length();
    }

    public boolean exists() {
        return m_file.exists();
    }

    public String getFullPath() {
        return m_file.getAbsolutePath();
    }
}
