/*
 * Hosts a document Reader inside the course player's container. start closes any previous reader,
 * loads configuration from reader_configuration.xml, then builds and starts a new reader.
 * attachProvider creates a DocumentLoader and hands it to the reader once it is started. Plugin
 * application start and stop events re-attach that loader or drop the reader reference.
 * disposeReader releases a PDF prepared by OfflineDocResourceGetter before destroying the reader.
 */
package com.nd.hy.android.platform.course.view.player.reader;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.platform.course.view.player.PlayerControllerBase;
import com.nd.hy.android.platform.course.view.player.PlayerResourceHelper;
import com.nd.hy.android.platform.course.view.player.base.BasePlayer;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.plugin.frame.PluginApplication;
import com.nd.hy.android.reader.DocumentProvider;
import com.nd.hy.android.reader.Reader;
import com.nd.hy.android.reader.ReaderCallback;
import com.nd.hy.android.reader.ReaderConfiguration;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.video.util.ScreenUtil;
import com.nd.sdp.imapp.fix.Hack;

public class BaseReaderPlayer extends BasePlayer  implements PluginApplication.Listener {
    protected ReaderConfiguration configuration;
    protected Reader reader;
    /**
     * Last orientation reported by the reader, passed as the previous value on the next
     * setFullScreen call.
     */
    protected boolean landscape = false;

    /**
     * Kept so that the loader can be re-attached when the plugin application starts again.
     */
    protected DocumentProvider documentLoader;

    protected boolean autoStart = false;

    public BaseReaderPlayer(PlayerControllerBase videoPlayerBase, CoursePlayer player, boolean autoStart) {
        super(videoPlayerBase, player);
        this.autoStart = autoStart;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void start() {
        // The order matters: the old reader must be closed before createReader overwrites the
        // field, and the configuration must exist before createReader reads it.
        closeReader();
        loadConfiguration();
        createReader();
    }

    @Override
    public void closeReader() {
        disposeReader(reader);
    }

    @Override
    public void attachProvider(ResourceProvider provider) {
        documentLoader = new DocumentLoader(this.controller, provider);
        // Requires a reader. If it has not started yet, the loader is only stored, and
        // resumeReader attaches it later.
        if (reader.isStarted()) {
            reader.setDocumentProvider(documentLoader);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        reader.setState(outState);
    }

    private void loadConfiguration() {
        configuration = new ReaderConfiguration.Builder()
                .setConfigPath("reader_configuration.xml")
                .build();
    }

    protected void createReader() {
        reader = new Reader.Builder().setContainerId(player.getId())
                .setCallback(new ReaderCallback<PlayerControllerBase>(controller) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onOrientationChanged(boolean isLandscape) {
                        // Passes the new and the previous orientation, then records the new one
                        // for the next change.
                        controller.setFullScreen(isLandscape, landscape);
                        landscape = isLandscape;
                        if (isLandscape) {
                            ScreenUtil.enterFullScreen(controller.getActivity());
                        } else {
                            ScreenUtil.exitFullScreen(controller.getActivity());
                        }
                    }

                    @Override
                    public FragmentManager getFragmentManager() {
                        return controller.getSupportFragmentManager();
                    }

                    @Override
                    public Context getContext() {
                        return controller.getActivity();
                    }

                    @Override
                    public boolean isFullScreen() {
                        return controller.isFullScreen();
                    }

                    @Override
                    public void onClose(Reader closedReader) {
                        // leave full screen first; close only when already in portrait
                        if (isFullScreen()){
                            controller.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            controller.setFullScreen(false, false);
                        } else{
                            exitReader();
                        }
                    }
                }).setConfiguration(configuration)
                .setRotatable(true)
                .setAutoStart(autoStart)
                .build();

        reader.setApplicationListener(this);
        reader.setState(getState());
        reader.start();
    }

    /**
     * Clears the field after disposing so that later closeReader calls do not destroy the same
     * reader twice.
     */
    private void exitReader() {
        disposeReader(reader);
        reader = null;
        if (controller != null) {
            controller.finish();
        }
    }

    /**
     * Takes the reader as a parameter so that subclasses can dispose a closed reader other than
     * the field. Only PDF documents release the file that buildPdfDocument prepared.
     */
    protected void disposeReader(Reader reader) {
        if (reader != null) {
            if (reader.getDocument() != null && reader.getDocument().getDocType() == Document.Type.PDF) {
                PlayerResourceHelper.releasePdf(reader.getDocument().getDocUri());
            }
            reader.destroy();
        }
    }

    @Override
    public void onApplicationStart(Object o) {
        resumeReader((Reader) o);
    }

    public void resumeReader(Reader reader) {
        if (reader != null) this.reader = reader;
        // Attaches the loader only when both a loader and a live reader exist.
        if (documentLoader != null && this.reader != null) this.reader.setDocumentProvider(documentLoader);

    }

    @Override
    public void onApplicationStop(Object o) {
        pauseReader((Reader) o);
    }

    public void pauseReader(Reader reader) {
        // Only clears the field and does not destroy the reader; resumeReader sets the field again
        // from the reader passed with the start event.
        this.reader = null;
    }
}
