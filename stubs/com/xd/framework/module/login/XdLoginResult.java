package com.xd.framework.module.login;

/**
 * Stand-in for the game SDK's login result: the signed-in user.
 */
public class XdLoginResult {
    private final String uid;
    private final String identity;
    private final String session;
    private final String token;

    public XdLoginResult(String uid, String identity, String session, String token) {
        this.uid = uid;
        this.identity = identity;
        this.session = session;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getIdentity() {
        return identity;
    }

    public String getSession() {
        return session;
    }

    public String getToken() {
        return token;
    }
}
