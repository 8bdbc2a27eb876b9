/*
 * HtmlUnzipManager notifies this with the extracted directory path or with the unzip error.
 */
package com.nd.hy.android.platform.course.view.player.reader.html5;

public interface ReaderLoadCallback {

    void onDirectoryReady(String unzipDir);

    void onLoadFailed(Throwable e);

}
