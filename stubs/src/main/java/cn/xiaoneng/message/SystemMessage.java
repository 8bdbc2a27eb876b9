/* Stand-in for the XiaoNeng customer-service SDK (not served): a system notice in the chat. */
package cn.xiaoneng.message;

public class SystemMessage extends BaseMessage {
    public SystemMessage() {
        msgType = 5;
    }
}
