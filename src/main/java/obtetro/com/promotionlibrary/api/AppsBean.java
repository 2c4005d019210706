package obtetro.com.promotionlibrary.api;

import java.io.Serializable;

/**
 * One app of the catalog. Serializable, because it travels in intent extras
 * (a category's list to ProductTypeActivity, one app to ProductDetailActivity).
 */
public class AppsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Package name: used to check whether the app is installed and to launch it. */
    private String appId;
    private String appName;
    private String appIconUrl;
    /** The large promotion picture of the detail page. */
    private String appContentUrl;
    private String appRate;
    /** Shown as is, e.g. "Free" or "In-app purchases". */
    private String appIAPType;
    private String appStoreUrl;
    private AppDescriptionBean appDescription;

    public AppsBean(String appId, String appName, String appIconUrl, String appContentUrl,
                    String appRate, String appIAPType, String appStoreUrl,
                    AppDescriptionBean appDescription) {
        this.appId = appId;
        this.appName = appName;
        this.appIconUrl = appIconUrl;
        this.appContentUrl = appContentUrl;
        this.appRate = appRate;
        this.appIAPType = appIAPType;
        this.appStoreUrl = appStoreUrl;
        this.appDescription = appDescription;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public String getAppContentUrl() {
        return appContentUrl;
    }

    public String getAppRate() {
        return appRate;
    }

    public String getAppIAPType() {
        return appIAPType;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public AppDescriptionBean getAppDescription() {
        return appDescription;
    }

    /** The app's texts; the detail page shows the full description. */
    public static class AppDescriptionBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String fullDescription;

        public AppDescriptionBean(String fullDescription) {
            this.fullDescription = fullDescription;
        }

        public String getFullDescription() {
            return fullDescription;
        }
    }
}
