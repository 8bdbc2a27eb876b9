package com.nd.smartcan.datatransfer.utils;

import android.os.Environment;

import java.io.File;

/** Where transfers keep their temporary files. */
public class FileUtils {

    public static File getSDPath() {
        return Environment.getExternalStorageDirectory();
    }
}
