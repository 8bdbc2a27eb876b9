package com.nd.hy.android.platform.course.view.player.reader;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.platform.course.view.player.PlayerControllerBase;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.reader.Reader;
import com.nd.hy.android.reader.ReaderCallback;
import com.nd.sdp.imapp.fix.Hack;

/**
 * Variant of BaseReaderPlayer whose reader is not marked rotatable. An orientation change finishes
 * the controller instead of toggling full screen, and closing disposes the closed reader and
 * finishes the controller at once. closeReader only closes the reader, so start(), which calls
 * closeReader before createReader, no longer destroys the old reader or releases a prepared PDF.
 */
public class ReaderPlayerPlugin extends BaseReaderPlayer {
    public ReaderPlayerPlugin(PlayerControllerBase controller, CoursePlayer player, boolean autoStart) {
        super(controller, player, autoStart);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void closeReader() {
        if (reader != null) {
            reader.close();
        }
    }

    @Override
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
                        ReaderPlayerPlugin.this.controller.finish();
                    }

                    @Override
                    public FragmentManager getFragmentManager() {
                        return ReaderPlayerPlugin.this.controller.getSupportFragmentManager();
                    }

                    @Override
                    public Context getContext() {
                        return ReaderPlayerPlugin.this.controller.getActivity();
                    }

                    @Override
                    public boolean isFullScreen() {
                        return ReaderPlayerPlugin.this.controller.isFullScreen();
                    }

                    @Override
                    public void onClose(Reader closedReader) {
                        // Disposes the reader handed to the callback, which releases a prepared
                        // PDF before destroying it, then ends the player.
                        disposeReader(closedReader);
                        if (controller != null) {
                            controller.finish();
                        }
                    }
                }).setConfiguration(configuration)
                .setAutoStart(autoStart)
                .build();

        // As in the base class, the application listener and saved state are attached before
        // start().
        reader.setApplicationListener(this);
        reader.setState(getState());
        reader.start();
    }
}
