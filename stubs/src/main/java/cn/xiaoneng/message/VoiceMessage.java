/* Stand-in for the XiaoNeng customer-service SDK (not served): a voice message. */
package cn.xiaoneng.message;

public class VoiceMessage extends BaseMessage {
    public String voiceUrl;
    public int voiceLength;
    public String sourceUrl;
    public String localPath;

    public VoiceMessage() {
        msgType = 6;
    }
}
