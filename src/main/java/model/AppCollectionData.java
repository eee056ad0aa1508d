/*
 * Holds four string fields describing one app and turns them into a key-value map. The no-argument
 * constructor leaves every field null, while the four-argument one fills them in declaration
 * order. toMap then copies whatever is set at that moment under snake_case keys.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * An app of the maker the user signed in to.
 */
public class AppCollectionData {

    private String appId;
    private String appName;
    private String packageName;
    /**
     * installTime is kept as a string, so no date parsing or format check happens here.
     */
    private String installTime;

    public AppCollectionData() {
    }

    public AppCollectionData(String appId, String appName, String packageName, String installTime) {
        this.appId = appId;
        this.appName = appName;
        this.packageName = packageName;
        this.installTime = installTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getInstallTime() {
        return installTime;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    /**
     * Builds a new HashMap on each call, so a caller can change the result without touching this
     * object. A null field becomes a null value under its key rather than a missing key.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("app_name", appName);
        map.put("package_name", packageName);
        map.put("install_time", installTime);
        return map;
    }
}
