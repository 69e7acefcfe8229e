package com.xd.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the game SDK's role data report: a scene key and the role fields set on it.
 */
public class AnalysisData {
    private final String key;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public AnalysisData(String key) {
        this.key = key;
    }

    private AnalysisData put(String name, Object value) {
        fields.put(name, value);
        return this;
    }

    public AnalysisData setZoneId(String zoneId) {
        return put("zoneId", zoneId);
    }

    public AnalysisData setRoleId(String roleId) {
        return put("roleId", roleId);
    }

    public AnalysisData setRoleName(String roleName) {
        return put("roleName", roleName);
    }

    public AnalysisData setRoleClass(String roleClass) {
        return put("roleClass", roleClass);
    }

    public AnalysisData setRoleLevel(int roleLevel) {
        return put("roleLevel", roleLevel);
    }

    public AnalysisData setRoleComat(long roleComat) {
        return put("roleComat", roleComat);
    }

    public AnalysisData setRoleVipLevel(int roleVipLevel) {
        return put("roleVipLevel", roleVipLevel);
    }

    @Override
    public String toString() {
        return key + " " + fields;
    }
}
