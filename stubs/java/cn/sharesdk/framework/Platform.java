// Stand-in for ShareSDK (outside sign-in and share service; no registry serves it), written from the app's calls.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * One outside platform. Signing in answers at once through the listener with an identity made on
 * this device; sharing answers completed and sends nothing. No platform's client app is installed.
 */
public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFO = 8;
    public static final int ACTION_SHARE = 9;
    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
        db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isClientValid() {
        return false;
    }

    /** There is no link-shortening service: the link comes back as it is. */
    public String getShortLintk(String url, boolean shareSafely) {
        return url;
    }

    public void removeAccount(boolean removeCookie) {
        db.signOut();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signing in through a client app or the web makes no difference here. */
    public void SSOSetting(boolean useClient) {
    }

    /** Signs in and answers with the user's data. */
    public void showUser(String account) {
        db.signIn();
        if (listener != null) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("id", db.getUserId());
            data.put("nickname", name + " user");
            listener.onComplete(this, ACTION_USER_INFO, data);
        }
    }

    /** Answers completed, with what would have been sent as the data. */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<>(params.values));
        }
    }

    @Override
    public String toString() {
        return name;
    }

    /** What a share would send. */
    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }
    }
}
