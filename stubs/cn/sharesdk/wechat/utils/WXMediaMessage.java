// Stand-in for the ShareSDK WeChat helper: a message that WeChat hands to the app.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
