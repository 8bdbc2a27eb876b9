package com.nd.hy.android.platform.course.view.player.video;

import android.webkit.MimeTypeMap;

/**
 * The media type of a video file from its name, e.g. "video/mp4"; null when unknown.
 */
class MediaTypeResolver {

    static String resolve(String uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri);
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
