/*
 * Reader plugin that shows a "next" button only while the last page is displayed. Tapping the
 * button posts the current PlatformResource, taken from the reader player's extras, as an
 * "eOnNextResource" event and hides the button.
 */
package com.nd.hy.android.platform.course.view.player.reader.plugin;

import android.view.View;
import android.widget.Button;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.platform.course.R;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.plugins.ReaderPlugin;
import com.nd.sdp.imapp.fix.Hack;

public class NextResourcePlugin extends ReaderPlugin implements View.OnClickListener {

    private Button mBtnNext;

    public NextResourcePlugin(PluginContext context, PluginEntry entry) {

        super(context, entry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreated() {

        super.onCreated();
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
    }

    @Override
    public void onAfterPageChanged(int pageIndex) {

        super.onAfterPageChanged(pageIndex);
        // Page numbers start at 1: with 5 pages only page 5 shows the button; with 0 pages every
        // page shows it.
        if (pageIndex >= getPageCount()) {
            show();
        } else {
            hide();
        }
    }

    @Override
    public void onClick(View v) {

        // The resource is stored in the extras under the simple name of its class.
        PlatformResource platformResource = (PlatformResource) getReaderPlayer().getBundle()
                .getSerializable(PlatformResource.class.getSimpleName());
        EventBus.post("eOnNextResource", platformResource);
        // After posting, the button reappears only through onAfterPageChanged.
        hide();
    }
}
