/* Stand-in for the XiaoNeng customer-service SDK (not served): per-chat settings. */
package cn.xiaoneng.core;

public class ChatSettings {
    public String kefuIcon;
    public String kefuIconLocal;
    /** Text marking a link that opens one of the app's screens. */
    public String activityPrefix;
    /** 1: links go to the app's listener. */
    public int linkHandleMode;
}
