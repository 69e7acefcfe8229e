package com.xd.sdk;

/**
 * Stand-in for the game SDK's data-report scenes, each with the key it is reported under.
 */
public enum AnalysisScene {
    ROLE_REGIST("role_regist"),
    ROLE_LOGIN("role_login"),
    ROLE_SESSION("role_session");

    private final String key;

    AnalysisScene(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
