// Stand-in for the ShareSDK social share and sign-in SDK: no client is installed, so share and sign-in fail.
// What the app hands a platform to share stays readable (lastShared) as the backend stand-in keeps its requests.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;

public class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** The platform and the params of the last share the app asked for; nothing is sent. */
    public static Platform lastPlatform;
    public static ShareParams lastShared;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(Context context, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Always false in this stub, unlike ShareSDK, which reports whether the platform's client app
     * is installed.
     */
    public boolean isClientValid() {
        return false;
    }

    public boolean isValid() {
        return false;
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    /**
     * Records the params and then always reports an error, unlike ShareSDK, which sends the share
     * through the platform.
     */
    public void share(ShareParams params) {
        lastPlatform = this;
        lastShared = params;
        fail(ACTION_SHARE);
    }

    private void fail(int action) {
        if (listener != null) {
            listener.onError(this, action, new IllegalStateException(name + " is not available"));
        }
    }

    public static class ShareParams {
        public String title;
        public String text;
        public String url;
        public String titleUrl;
        public String imageUrl;
        public String imagePath;
        public Bitmap imageData;
        public String site;
        public String siteUrl;
        public int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
