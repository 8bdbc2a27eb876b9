/* Stand-in for the XiaoNeng customer-service SDK (not served): an image (or emoticon, or GIF) message. */
package cn.xiaoneng.message;

public class ImageMessage extends BaseMessage {
    public int emotion;
    public String pictureType;
    public String localPath;
    public String sourceUrl;
    public String thumbLocal;
    public String thumbUrl;

    public ImageMessage() {
        msgType = 2;
    }
}
