/* Stand-in for the XiaoNeng customer-service SDK (not served): the site and the open chat. */
package cn.xiaoneng.manager;

public class GlobalData {
    private static final GlobalData INSTANCE = new GlobalData();

    public String siteId;
    public String chatId;

    public static GlobalData getInstance() {
        return INSTANCE;
    }

    public String getChatId() {
        return chatId;
    }
}
