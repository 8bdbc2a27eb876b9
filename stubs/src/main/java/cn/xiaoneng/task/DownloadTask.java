/* Stand-in for the XiaoNeng customer-service SDK's download task: fetches {url, name} into the audio directory. */
package cn.xiaoneng.task;

import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import cn.xiaoneng.common.GlobalConfig;

public class DownloadTask extends AsyncTask<String, Void, Boolean> {
    private final Callback callback;

    public DownloadTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        String path = GlobalConfig.getPathMap().get("xn_audio_dir") + args[1];
        try (InputStream in = new URL(args[0]).openStream(); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (done && callback != null) {
            callback.onFinished();
        }
    }

    public interface Callback {
        void onFinished();
    }
}
