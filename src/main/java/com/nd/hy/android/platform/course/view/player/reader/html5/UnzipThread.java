/*
 * Extracts a zip into a sibling directory on a background thread and reports the outcome through
 * UnzipCallback. The target directory is the zip path plus "-unzip" and a separator. An "ok"
 * marker file is written after the last entry, which lets a later run skip extraction and report
 * success at once. Before extracting, run passes the zip path to PlayerResourceHelper.retainFile.
 */
package com.nd.hy.android.platform.course.view.player.reader.html5;

import com.nd.hy.android.platform.course.view.player.PlayerResourceHelper;
import com.nd.sdp.imapp.fix.Hack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnzipThread extends Thread {

    String unzipDir;
    String zipPath;
    UnzipCallback callback;

    public UnzipThread(String zipPath, UnzipCallback callback) {

        this.zipPath = zipPath;
        // For "/x/a.zip" this gives "/x/a.zip-unzip/". The trailing separator matters because
        // every path below is built by plain string concatenation.
        this.unzipDir = zipPath + "-unzip" + File.separator;
        this.callback = callback;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void run() {

        try {
            File file = new File(unzipDir + "ok");
            // The marker exists only when a previous unzip wrote every entry, so a half-extracted
            // directory is extracted again from scratch.
            if (!file.exists()) {
                PlayerResourceHelper.retainFile(zipPath);
                unzip(zipPath, unzipDir);
            }
            // Called on this worker thread whether extraction ran or was skipped; any exception,
            // including one from retainFile, goes to onUnzipFailed instead.
            callback.onUnzipSuccess(zipPath, unzipDir);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onUnzipFailed(zipPath, e);
        }
    }

    /**
     * Deletes depth-first, children before the directory itself, because a non-empty directory
     * cannot be deleted; a path that does not exist is ignored.
     */
    public static void deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] listFiles = fileOrDirectory.listFiles();
                if ((listFiles == null) || (listFiles.length == 0)) {
                    fileOrDirectory.delete();
                } else {
                    for (File child : listFiles) {
                        deleteRecursive(child);
                    }

                    fileOrDirectory.delete();
                }
            }
        }
    }

    public static void unzip(String inFileName, String dest) throws IOException {

        File dir = new File(inFileName);
        File destDir = new File(dest);
        // Wipes any earlier partial extraction so stale files never mix with the new contents.
        if (destDir.exists()) {
            deleteRecursive(destDir);
        }
        destDir.mkdirs();
        // The trailing separator stops a sibling such as "a.zip-unzip2" from passing the prefix
        // test below.
        String destCanonicalPath = destDir.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(dir);
        try {
        Enumeration<? extends ZipEntry> files = zipFile.entries();
        while (files.hasMoreElements()) {
            ZipEntry zipEntry = files.nextElement();
            String zipFileName = zipEntry.getName();
            InputStream inputStream = zipFile.getInputStream(zipEntry);
            String unZipPath = dest + zipFileName;
            // Every '*' in the entry path is turned into '/' before the path is used.
            unZipPath = unZipPath.replaceAll("\\*", "/");
            // An entry whose canonical path resolves outside the target, for example through
            // "../", aborts the whole extraction with an IOException.
            if (!new File(unZipPath).getCanonicalPath().startsWith(destCanonicalPath)) {
                inputStream.close();
                zipFile.close();
                throw new IOException("Zip entry is outside of the target dir: " + zipFileName);
            }
            // Creates the entry's parent directory, because an archive need not list directory
            // entries before the files inside them.
            File dirs = new File(unZipPath.substring(0, unZipPath.lastIndexOf('/')));
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            // Directory entries already exist from the mkdirs above and are not written as files.
            if (!new File(unZipPath).isDirectory()) {
                System.out.println(unZipPath);
                OutputStream os = new FileOutputStream(unZipPath);
                try {
                int readLen = 0;
                byte[] buffer = new byte[1024];
                while ((readLen = inputStream.read(buffer)) > 0) {
                    os.write(buffer, 0, readLen);
                }
                } finally {
                    os.close();
                }
            }
            inputStream.close();
        }
        } finally {
            zipFile.close();
        }
        // Written last, so the marker only appears after a complete extraction.
        new File(dest + "ok").createNewFile();
    }

    interface UnzipCallback {

        void onUnzipSuccess(String zipPath, String unzipDir);

        void onUnzipFailed(String zipPath, Exception ex);
    }
}
