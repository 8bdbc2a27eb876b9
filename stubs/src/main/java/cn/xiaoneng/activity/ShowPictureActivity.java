/* Stand-in for the XiaoNeng customer-service SDK's picture screen: shows the local copy of a chat picture. */
package cn.xiaoneng.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

public class ShowPictureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("picturelocal")));
        setContentView(image);
    }
}
