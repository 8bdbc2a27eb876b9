/*
 * Receives document events from the engine and forwards each one unchanged to the app's
 * IDocCallBack when it is set; an event that arrives with no callback is dropped. Only
 * onDocPageReady does more: it first shows the page in the GSDocViewGx, if one is set, and then
 * forwards it. Because the cache folder is static and null until initPageCachDir runs, cleanData
 * removes nothing before then. release clears the cache and drops the views and the callback, so
 * later events do nothing.
 */
package com.gensee.doc;

import android.content.Context;

import com.gensee.callback.IDocCallBack;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.GSDocView;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.view.GSDocViewGx;

import java.io.File;

/**
 * Document events, handed on to the app's IDocCallBack. A page that is ready is shown in the
 * GSDocViewGx set here; pages are cached as images in the page cache folder.
 */
public class DocEventImpl extends AbsModule implements IRTEvent.IDocEvent, IDocModule {
    private static final String TAG = "DocEventImpl";
    /**
     * Static, so every instance shares the one folder and cleanData on any of them empties it.
     */
    private static File pageCacheDir;

    private IDocCallBack docCallBack;
    private GSDocView docView;
    private GSDocViewGx docViewGx;

    /**
     * Where page images are cached: a folder in the app's cache.
     */
    public static void initPageCachDir(Context context) {
        // mkdirs leaves an existing folder as it is, and its result is ignored.
        pageCacheDir = new File(context.getCacheDir(), "gsdoc");
        pageCacheDir.mkdirs();
    }

    public void setDocView(GSDocView docView) {
        this.docView = docView;
    }

    public void setDocViewGx(GSDocViewGx docViewGx) {
        this.docViewGx = docViewGx;
    }

    public void setDocCallbak(IDocCallBack callBack) {
        docCallBack = callBack;
    }

    /**
     * Drops the cached pages of the room that was left.
     */
    public void cleanData() {
        // listFiles gives null for a missing or unreadable folder; that case and the uninitialized
        // folder both skip the loop.
        File[] pages = pageCacheDir == null ? null : pageCacheDir.listFiles();
        if (pages != null) {
            for (File f : pages) {
                // Only entries directly in the folder are removed; delete fails on a non-empty
                // subfolder, and its result is ignored.
                f.delete();
            }
        }
    }

    @Override
    public void release() {
        cleanData();
        docView = null;
        docViewGx = null;
        docCallBack = null;
    }

    @Override
    protected String onGetLogTag() {
        return TAG;
    }

    @Override
    public void onDocJoinConfirm(boolean success) {
        if (docCallBack != null) docCallBack.onDocJoinConfirm(success);
    }

    @Override
    public void onDocOpened(PduDoc doc) {
        if (docCallBack != null) docCallBack.onDocOpened(doc);
    }

    @Override
    public void onDocClosed(int docid) {
        if (docCallBack != null) docCallBack.onDocClosed(docid);
    }

    @Override
    public void onDocGotoPage(int docid, int page, int step) {
        if (docCallBack != null) docCallBack.onDocGotoPage(docid, page, step);
    }

    @Override
    public void onDocGotoAnimation(int docid, int page, int step) {
        if (docCallBack != null) docCallBack.onDocGotoAnimation(docid, page, step);
    }

    @Override
    public void onDocPageReady(int docid, PduPage page, byte[] imageData) {
        // The view shows the page before the app is told, so the callback sees it already
        // displayed.
        if (docViewGx != null) docViewGx.showPage(page);
        if (docCallBack != null) docCallBack.onDocPageReady(docid, page, imageData);
    }

    @Override
    public void onDocReceiveAnno(int docid, int page, AbsAnno anno) {
        if (docCallBack != null) docCallBack.onDocReceiveAnno(docid, page, anno);
    }

    @Override
    public void onDocRemoveAnno(int docid, int page, long id) {
        if (docCallBack != null) docCallBack.onDocRemoveAnno(docid, page, id);
    }

    @Override
    public void onDocSavedOnServer(int docid, boolean success, boolean isNewPath) {
        if (docCallBack != null) docCallBack.onDocSavedOnServer(docid, success, isNewPath);
    }
}
