/*
 * Performs file operations on external storage through a singleton created on first use. Most
 * methods prepend the root from getRootPath to a relative path, so those paths should begin with a
 * slash. createFile and deleteFile take absolute paths instead. Writing creates a missing parent
 * directory and marks it with an empty .nomedia file. read returns an open stream that readBytes
 * can drain and close.
 */
package com.bravobex.studio.record;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * SDCard的文件操作类
 */
@SuppressLint("NewApi") public class FileSDCardHandler {
    private static FileSDCardHandler instance = null;

    private FileSDCardHandler() {
    }

    public static FileSDCardHandler getInstance() {
        if (instance == null) {
            instance = new FileSDCardHandler();
        }
        return instance;
    }

    /**
     * return Root Path of external storage
     */
    public String getRootPath() {
        // The root is looked up again on every call: the first /mnt entry, in listFiles order,
        // whose name starts with "sdcard" and has free space wins. For example, "/mnt/sdcard" with
        // "/calvalio/x" gives "/mnt/sdcard/calvalio/x". Otherwise it falls back to the standard
        // external storage directory. Neither result ends in a slash.
        String sdcardPrefix = "sdcard";
        File sdcardMount = new File("/mnt");

        File[] mounts = sdcardMount.listFiles();
        // listFiles returns null when /mnt cannot be listed, and the empty array sends control
        // straight to the fallback.
        for (File file : mounts != null ? mounts : new File[0]) {
            if (file.getName().startsWith(sdcardPrefix)) {
                if (file.getFreeSpace() > 0) {
                    return file.getAbsolutePath();
                }
            }
        }
        return Environment.getExternalStorageDirectory().toString();
    }

    /**
     * if sdcard has mounted
     */
    public boolean checkSDCardState() {
        // A read-only mount reports a different state, so it also yields false.
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * if file path exist
     */
    public boolean isExsit(String path) {
        File file = new File(getRootPath() + path);
        return file.exists();
    }

    /**
     * if parent path exist
     * @param create create it if noexist.
     */
    public boolean checkParentExsit(String path, boolean create) {
        // Returns true when the parent already exists. When create is set and mkdirs succeeds, it
        // returns whether the .nomedia marker was created. In every other case it returns false.
        File file = new File(getRootPath() + path);
        File parent = file.getParentFile();
        boolean isOk = false;
        if (parent.exists()) {
            isOk = true;
        } else {
            try {
                if (create && parent.mkdirs()) {
                    return createFile(parent.getAbsolutePath() + "/.nomedia");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isOk;
    }

    /**
     * create a new file;
     */
    public boolean createFile(String path) {
        // Absolute path, not prefixed by the root. It returns false both when creation fails and
        // when the file already exists.
        File file = new File(path);
        if (!file.exists()) {
            try {
                return file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * create directory
     */
    public boolean createDirectory(String path) {
        // An already existing directory also counts as success.
        File file = new File(getRootPath() + path);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * create new file;
     */
    public File createNewFile(String path) {
        // Any existing file is deleted first so the result is empty. Failures are only printed, so
        // the returned File may not exist on disk.
        File file = new File(getRootPath() + path);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * read InputStream
     */
    public InputStream read(String path) {
        // Returns null when the file is missing or cannot be opened.
        File file = new File(getRootPath() + path);
        if (file.exists()) {
            try {
                return new FileInputStream(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * write data to file.
     * @return if success
     */
    public boolean write(String path, byte[] buff) {
        // The stream opens without append, so existing contents are replaced. If the parent cannot
        // be created, opening the stream fails and the method returns false.
        boolean suc = true;
        File file = new File(getRootPath() + path);
        try {
            if (!file.exists()) {
                if (checkParentExsit(path, true)) {
                    file.createNewFile();
                }
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(buff);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            suc = false;
            e.printStackTrace();
        }
        return suc;
    }

    /**
     * 保存图片
     */
    public boolean writeImg(Bitmap bitmap) {
        boolean suc = true;

        // The target is always /calvalio/cache/data/share.png under the root, so each call
        // replaces the previous image.
        String name = "/calvalio/cache/data/" + "share";

        File file = new File(getRootPath() + name + ".png");
        try {
            if (!file.exists()) {
                if (checkParentExsit(name + ".png", true)) {
                    file.createNewFile();
                }
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            suc = false;
            e.printStackTrace();
        }
        return suc;
    }

    /**
     * Reads one byte per call until end of stream, then closes the given stream in every case.
     * Returns null when reading fails.
     */
    public byte[] readBytes(InputStream inputStream) {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            int c = 0;
            while ((c = inputStream.read()) != -1) {
                bos.write((byte)c);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
                inputStream.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns bare entry names, not full paths, or null when the path is missing or not a
     * directory.
     */
    public String[] getFileList(String p) {
        File f = new File(getRootPath() + p);
        if (f.exists() && f.isDirectory()) {
            return f.list();
        }

        return null;
    }

    public boolean delete(String p) {
        File f = new File(getRootPath() + p);
        if (f.exists()) {
            // File.delete removes only files and empty directories. Use deleteFile for a whole
            // tree.
            return f.delete();
        }
        return false;
    }

    /**
     * 删除目录或文件
     */
    public void deleteFile(String dirpath) {
        // Absolute path, not prefixed by the root.
        File dir = new File(dirpath);
        deleteFile(dir);
    }

    /**
     * Depth-first: children are removed before their directory, because a directory can only be
     * deleted once it is empty.
     */
    public void deleteFile(File dir) {
        if (!dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }

        }
        dir.delete();

    }
}
