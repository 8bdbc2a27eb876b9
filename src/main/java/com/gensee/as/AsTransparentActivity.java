/*
 * Shows a blank, transparent screen that asks the user for screen-capture consent on behalf of
 * AsSendService. onCreate binds the service. Once connected, it opens the system capture-consent
 * screen. On the result, it either passes the grant to the service with the screen density and
 * default display, or reports an authorization failure. It then finishes, and onDestroy unbinds.
 */
package com.gensee.as;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.nd.sdp.imapp.fix.Hack;

public class AsTransparentActivity extends Activity {

    private static final int REQUEST_CODE = 100;
    private AsSendService mAsSendService;

    public AsTransparentActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setBackgroundColor(Color.TRANSPARENT);
        setContentView(textView);
        Intent intent = new Intent(this, AsSendService.class);
        bindService(intent, conn, Service.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinds only when a connection actually arrived; conn is then dropped.
        if (mAsSendService != null) {
            unbindService(conn);
            conn = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (mAsSendService != null) {
                    DisplayMetrics deviceStat = getResources().getDisplayMetrics();
                    // Passes the consent result together with the screen's density and default
                    // display.
                    mAsSendService.startMediaProjection(resultCode, data, deviceStat.densityDpi, getWindowManager().getDefaultDisplay());
                }
            } else {
                // Reached on any result other than RESULT_OK, such as the user declining.
                if (mAsSendService != null)
                    mAsSendService.asAuthorizationFailure();
            }
        }
        // Finishes after any result, including an unrelated request code.
        finish();
    }

    private ServiceConnection conn = new ServiceConnection() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mAsSendService = ((AsSendService.AsServiceBinder) binder).getService();
            MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            // Consent is requested only after the service is bound, so the result always has a
            // service to go to.
            startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CODE);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
}
