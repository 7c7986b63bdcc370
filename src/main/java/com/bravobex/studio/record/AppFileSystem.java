/*
 * Wraps the app's private internal storage for subclasses, using the Context given at
 * construction. Writing a string replaces the named file's whole contents, and reading hands back
 * an open stream that the caller must close.
 */
package com.bravobex.studio.record;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 应用的文件系统
 */
public abstract class  AppFileSystem {
    protected Context mContext;

    public AppFileSystem(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * 保存数据
     */
    public boolean writeFileToApp(String filename, String content) {
        boolean success = true;
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE truncates an existing file rather than appending, and getBytes encodes
            // with the platform default charset.
            fos = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(content.getBytes());
            fos.flush();
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return success;
    }

    /**
     * 读取数据
     */
    public InputStream readFileFromApp(String filename) throws FileNotFoundException {
        FileInputStream fis = null;
        try {
            fis = mContext.openFileInput(filename);
        } catch (FileNotFoundException fnfe) {
            throw fnfe;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned when opening fails with anything other than FileNotFoundException, so
        // callers must check for it.
        return fis;
    }
}
