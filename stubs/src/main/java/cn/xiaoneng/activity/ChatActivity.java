/*
 * Stand-in for the XiaoNeng customer-service SDK's chat window (not served): the visitor's chat,
 * listed by the SDK's ChatMsgAdapter, with an input whose messages go out through MessageSender.
 */
package cn.xiaoneng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.xiaoneng.xnchatui.R;

import cn.xiaoneng.adapter.ChatMsgAdapter;
import cn.xiaoneng.core.MessageSender;
import cn.xiaoneng.manager.ChatSession;
import cn.xiaoneng.manager.GlobalData;
import cn.xiaoneng.message.TextMessage;

public class ChatActivity extends Activity {
    /** The chat lasts as long as the app, as the SDK keeps it. */
    private static final ChatSession SESSION = new ChatSession();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SESSION.userId = "guest";
        final ChatMsgAdapter adapter = new ChatMsgAdapter(this, SESSION, 0);
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(adapter);
        final EditText input = new EditText(this);
        input.setId(android.R.id.edit);
        Button send = new Button(this);
        send.setId(android.R.id.button1);
        send.setText(R.string.xn_send);
        send.setOnClickListener(v -> {
            TextMessage message = new TextMessage();
            message.uid = SESSION.userId;
            message.msgId = String.valueOf(SESSION.messages.size() + 1);
            message.textMsg = input.getText().toString();
            message.sendTime = System.currentTimeMillis();
            SESSION.messages.add(message);
            MessageSender.getInstance().sendMessage(GlobalData.getInstance().getChatId(), message);
            input.setText("");
            adapter.notifyDataSetChanged();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(input);
        root.addView(send);
        setContentView(root);
    }
}
