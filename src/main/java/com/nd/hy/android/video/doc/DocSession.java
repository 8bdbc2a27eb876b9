/*
 * Keeps per-app document state: whether a document has been opened, the parsed Document, a
 * visibility flag and the current VideoDisplayMode. Builder.build creates and stores a session
 * keyed by app id and marks that id as current, so getInstance for an unknown id returns the
 * latest built session. Reader position, seek, duration and playback time all go through the
 * DocPlugin in the app's plugin container, so PluginManager must know the app id and the container
 * must hold that plugin. release removes the session from the map but leaves currentAppId
 * unchanged.
 */
package com.nd.hy.android.video.doc;

import com.nd.hy.android.plugin.frame.PluginInfo;
import com.nd.hy.android.plugin.frame.core.PluginContainer;
import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.android.reader.DocParser;
import com.nd.hy.android.reader.ReaderPlayer;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.video.doc.model.VideoDisplayMode;
import com.nd.hy.android.video.doc.plugins.video.DocPlugin;
import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务描述：带文档插件视频的Session管理类
 * <p>基本会话生命周期管理</p>
 * <p>负责参数，状态等暴露给App，便于自定义</p>
 */
public class DocSession {
    private static Map<String, DocSession> sessions = new HashMap<>();

    private boolean docReady = false; /*是否已经打开完文档*/
    private Document document;

    private boolean visible = true;
    private VideoDisplayMode displayMode = VideoDisplayMode.VIDEO;

    private String appId;

    private static String currentAppId;

    private DocSession(String appId) {
        this.appId = appId;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns null when neither the given id nor currentAppId has a session, for example after the
     * current session was released.
     */
    public static DocSession getInstance(String appId) {
        return sessions.containsKey(appId)
                ? sessions.get(appId)
                : sessions.get(currentAppId);
    }

    /**
     * Throws NullPointerException when the app has no PluginInfo or container, and the cast
     * requires the plugin under this id to be a DocPlugin.
     */
    public DocPlugin getDocPlugin() {
        PluginInfo info = PluginManager.getInstance().getPluginInfo(appId);
        PluginContainer content = info.getPluginContainer();
        return (DocPlugin) content.getPlugin("@+id/video_doc");
    }

    public boolean isDocReady() {
        return docReady;
    }

    public void setDocReady(boolean docReady) {
        this.docReady = docReady;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public int getReaderPosition() {
        // Looks the session up again by app id instead of using this one, and returns 0 when the
        // plugin has no reader player.
        ReaderPlayer readerPlayer = getInstance(appId).getDocPlugin().getReaderPlayer();
        return readerPlayer != null ? readerPlayer.getCurrentPosition() : 0;
    }

    public void seekReaderTo(int time) {
        ReaderPlayer readerPlayer = getInstance(appId).getDocPlugin().getReaderPlayer();
        if (readerPlayer != null) readerPlayer.seekTo(time);
    }

    public int getReaderDuration() {
        ReaderPlayer readerPlayer = getInstance(appId).getDocPlugin().getReaderPlayer();
        return readerPlayer != null ? readerPlayer.getDuration() : 0;
    }

    public VideoDisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(VideoDisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * 初始化文档Document的内容
     *
     * @param docParser 文档解析器
     */
    public void openDocument(DocParser docParser) {
        // The ready flag and VIDEO_AND_DOC mode are set before the plugin opens the parser, so
        // they stay set even if open throws.
        setDocReady(true);
        displayMode = VideoDisplayMode.VIDEO_AND_DOC;
        getDocPlugin().open(docParser);
    }

    public void release() {
        sessions.remove(appId);
    }

    /**
     * 获取播放进度
     */
    public long getPlaybackTime() {
        return getDocPlugin().getTime();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    /**
     * Session Builder，用于初始化所有的参数。
     * <p/>
     * 启动会话构造器
     */
    public static class Builder {

        private String appId;

        public Builder(String appId) {
            this.appId = appId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Replaces any earlier session for the same id, so display mode starts again at VIDEO and
         * docReady at false.
         */
        public DocSession build() {
            currentAppId = appId;
            sessions.put(appId, new DocSession(appId));
            return sessions.get(appId);
        }

    }
}
