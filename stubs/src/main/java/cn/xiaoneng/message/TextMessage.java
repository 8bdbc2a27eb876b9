/* Stand-in for the XiaoNeng customer-service SDK (not served): a text message. */
package cn.xiaoneng.message;

public class TextMessage extends BaseMessage {
    public String textExtra;

    public TextMessage() {
        msgType = 1;
    }
}
