// Stand-in for ShareSDK (outside sign-in and share service; no registry serves it), written from the app's calls.
package cn.sharesdk.framework;

import java.util.UUID;

/**
 * The identity that a platform's sign-in gave: here made on this device. The user id stays the
 * same for the platform while the app runs; each sign-in gives a new token.
 */
public class PlatformDb {
    private final String userId;
    private String token;

    PlatformDb(String platformName) {
        userId = platformName + "-" + UUID.randomUUID();
    }

    void signIn() {
        token = UUID.randomUUID().toString();
    }

    void signOut() {
        token = null;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
