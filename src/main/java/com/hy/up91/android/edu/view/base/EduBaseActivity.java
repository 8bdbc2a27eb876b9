package com.hy.up91.android.edu.view.base;

import android.os.Bundle;

import com.hy.up91.android.edu.service.EduDataLayer;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

/** The app shell's base screen: init runs once the layout is set; getDataLayer gives the server calls. */
public abstract class EduBaseActivity extends AssistActivity {

    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        init(savedInstanceState);
    }

    protected EduDataLayer getDataLayer() {
        return EduDataLayer.INSTANCE;
    }
}
