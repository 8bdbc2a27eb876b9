/* Stand-in for the XiaoNeng customer-service SDK (not served): a chat message. */
package cn.xiaoneng.message;

public class BaseMessage {
    /** 1 text, 2 image, 5 system, 6 voice. */
    public int msgType;
    public String msgId;
    public String uid;
    public String uname;
    public String uicon;
    public String uiconLocal;
    public String textMsg;
    public long sendTime;
    /** 0/1 sending, 2 sent, 3 failed. */
    public int sendStatus;
    public boolean resend;
}
