package obtetro.com.promotionlibrary.api;

import java.util.ArrayList;

/**
 * One category of the catalog: a banner card on the "our apps" page and its apps.
 */
public class AppStoreBean {

    private String categoryBannerUrl;
    /** An ArrayList, because BottomCardAdapter passes it on as a Serializable extra. */
    private ArrayList<AppsBean> apps;

    public AppStoreBean(String categoryBannerUrl, ArrayList<AppsBean> apps) {
        this.categoryBannerUrl = categoryBannerUrl;
        this.apps = apps;
    }

    public String getCategoryBannerUrl() {
        return categoryBannerUrl;
    }

    public ArrayList<AppsBean> getApps() {
        return apps;
    }
}
