/* Stand-in for the XiaoNeng customer-service SDK (not served): the app's chat listener. */
package cn.xiaoneng.manager;

public class CallbackManager {
    private static final CallbackManager INSTANCE = new CallbackManager();

    public Listener listener;

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    public interface Listener {
        void onOpenActivity(String className, String prefix);

        /** type: 1 web link, 2 phone number, 3 e-mail address, 0 other. */
        void onLinkClick(int type, String link);
    }
}
