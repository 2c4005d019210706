package com.obtetro.camera.api;

/**
 * A share target found by ShareManager: the app's package and the activity that takes the image.
 * Both are null for the "More" route, which goes through the system chooser instead.
 */
public class IAppInfo {

    private String packageName;
    private String activityName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
