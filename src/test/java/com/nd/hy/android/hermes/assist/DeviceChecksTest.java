/*
 * Checks DeviceInfo and MicrophoneChecker against device state that Robolectric shadows control.
 * That state is the SIM operator and subscriber id on the TelephonyManager shadow, the active
 * network on the ConnectivityManager shadow, and the media a MediaPlayer can open. Each assertion
 * follows a change to one shadow, so the order of steps inside a test matters.
 */
package com.nd.hy.android.hermes.assist;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.nd.hy.android.hermes.assist.util.DeviceInfo;
import com.nd.hy.android.hermes.assist.util.MicrophoneChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {

    /**
     * System services are fetched from this application, so the shadows the test changes are the
     * same ones DeviceInfo reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceInfoReportsTheDevicesValues() {
        assertEquals("com.up591.android", DeviceInfo.getAppPackageName(app));
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimOperator("46003");
        // The test expects operator code "46003" to map to type 2.
        assertEquals(2, DeviceInfo.getMobileOperatorType(app));
        // without an operator code, the subscriber id's first five digits (MCC + MNC) stand in
        shadowOf(phone).setSimOperator("");
        shadowOf(phone).setSubscriberId("460011234567890");
        assertEquals("46001", DeviceInfo.getSimOperator(app));
        // The operator type follows the subscriber-id fallback too: "46001" maps to type 3.
        assertEquals(3, DeviceInfo.getMobileOperatorType(app));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile LTE network should give the name "LTE" and code 1; once the active
        // network is cleared, the code drops to 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("LTE", DeviceInfo.getNetworkTypeName(app));
        assertEquals(1, DeviceInfo.getNetworkTypeCode(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, DeviceInfo.getNetworkTypeCode(app));
    }

    @Test
    public void microphoneIsUsableWhenItsRecordingPlaysBack() {
        String recording = app.getCacheDir().getAbsolutePath() + "/audiorecordtest.3gp";
        // No media info is registered yet, so the playback check fails. After 500 ms of media is
        // registered for audiorecordtest.3gp in the cache dir, it passes, so the checker plays
        // back from exactly that path.
        assertFalse(MicrophoneChecker.isMicrophoneUsable());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(500, 0));
        assertTrue(MicrophoneChecker.isMicrophoneUsable());
    }
}
