/* Stand-in for the XiaoNeng customer-service SDK (not served): one chat's state. */
package cn.xiaoneng.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.xiaoneng.core.ChatSettings;
import cn.xiaoneng.core.UserInfo;
import cn.xiaoneng.message.BaseMessage;

public class ChatSession {
    public ChatSettings settings;
    public List<BaseMessage> messages = new ArrayList<>();
    public Map<String, UserInfo> userInfoMap = new HashMap<>();
    public String userId;
    public int iconGroup;
    public int iconIndex = -1;
}
