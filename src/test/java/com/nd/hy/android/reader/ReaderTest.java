/*
 * Builds a Reader in a bare FragmentActivity with the plugins from test_reader.xml, feeds it a
 * three-page image document and checks through a recording plugin what reaches plugins. The order
 * matters: the state bundle is set before start, the document provider is set after it, and the
 * main looper is then idled so loading and plugin callbacks run. The Recorder found under
 * "@+id/recorder" records the page count at open and every page reached. It can also refuse one
 * page number, so the test can check that a vetoed turn neither moves the reader nor is stored in
 * its bundle.
 */
package com.nd.hy.android.reader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.core.listener.DocLoadingListener;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.core.model.Page;
import com.nd.hy.android.reader.plugins.ReaderPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * Plugin that captures the page count at open and each page the reader lands on. The veto
     * field names the one page number it refuses to turn to.
     */
    public static class Recorder extends ReaderPlugin {
        final List<Integer> pages = new ArrayList<>();
        int openedWith;
        int veto;

        public Recorder(PluginContext context, PluginEntry entry) {
            super(context, entry);
        }

        @Override
        public void onAfterDocOpen(Document document) {
            // Read in onAfterDocOpen, the page count already reflects the loaded document; it is 3
            // for this test's document.
            openedWith = getPageCount();
        }

        @Override
        public boolean onBeforePageChanged(int previous, int next) {
            // Returns true only for the veto page. The test sets veto to 3 and then expects page 3
            // never to reach onAfterPageChanged, so true here is what stops the turn.
            return next == veto;
        }

        @Override
        public void onAfterPageChanged(int page) {
            pages.add(page);
        }
    }

    @Test
    public void opensAnImageDocumentAndTurnsItsPages() {
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        // The callback supplies the fragment manager and context from the host activity. It
        // reports not full screen, and ignores orientation changes and close.
        Reader reader = new Reader.Builder().setContainerId(container.getId())
                .setCallback(new ReaderCallback<FragmentActivity>(activity) {
                    public void onOrientationChanged(boolean isLandscape) {
                    }

                    public FragmentManager getFragmentManager() {
                        return host.getSupportFragmentManager();
                    }

                    public Context getContext() {
                        return host;
                    }

                    public boolean isFullScreen() {
                        return false;
                    }

                    public void onClose(Reader reader) {
                    }
                })
                .setConfiguration(new ReaderConfiguration.Builder().setConfigPath("test_reader.xml").build())
                .build();
        Bundle state = new Bundle();
        state.putString("PlatformResource", "r1");
        // The bundle set here is what the plugin later sees through getArguments, read back as
        // "r1" under "PlatformResource".
        reader.setState(state);
        reader.start();
        // The provider completes synchronously inside loadDocument, so the only waiting needed is
        // the looper idle below.
        reader.setDocumentProvider(new DocumentProvider() {
            @Override
            public void loadDocument(DocLoadingListener listener) {
                Document document = new Document("three pages");
                document.setDocType(Document.Type.IMAGE);
                // Page URLs are bare file names, with the document URI as their common base.
                document.setDocUri("http://127.0.0.1/doc/");
                for (String name : new String[]{"1.jpg", "2.jpg", "3.jpg"}) {
                    Page page = new Page();
                    page.setPageUrl(name);
                    document.addPage(page);
                }
                listener.onDocLoadingComplete(document);
            }
        });
        shadowOf(getMainLooper()).idle();

        Recorder recorder = (Recorder) reader.getPluginContainer().getPlugin("@+id/recorder");
        assertEquals(3, recorder.openedWith);
        assertEquals("r1", recorder.getArguments().getString("PlatformResource"));
        // Trace: opening reports page 1, so pages is [1]. The turn to 2 appends 2, and the turn to
        // 3 is vetoed. This leaves [1, 2], current page 2, and 2 saved under "reader_page_number"
        // in the reader's bundle.
        recorder.veto = 3;
        recorder.gotoPageNumber(2);
        recorder.gotoPageNumber(3);
        shadowOf(getMainLooper()).idle();
        assertEquals("[1, 2]", recorder.pages.toString());
        assertEquals(2, recorder.getCurrentPageNumber());
        assertEquals(2, reader.getBundle().getInt("reader_page_number"));
    }
}
