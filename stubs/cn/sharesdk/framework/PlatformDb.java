// Stand-in for the ShareSDK social share and sign-in SDK: the signed-in account of a platform (none here).
package cn.sharesdk.framework;

public class PlatformDb {

    /**
     * Nothing sets these fields, so the getters give null or 0, unlike ShareSDK's stored sign-in
     * data.
     */
    private String userId;
    private String userName;
    private String userIcon;
    private String userGender;
    private String token;
    private long expiresIn;
    private long expiresTime;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void removeAccount() {
        userId = null;
        userName = null;
        userIcon = null;
        userGender = null;
        token = null;
        expiresIn = 0;
        expiresTime = 0;
    }
}
