/*
 * Shows the catalog's categories as cards in a horizontal RecyclerView. The categories list is
 * handed to BottomCardAdapter once and afterwards only changed in place, so the adapter always
 * reads the current contents. loadCatalog shows a loading message, downloads and parses on a
 * worker thread, then posts the result to the UI thread, where showCatalog fills the list or shows
 * the unavailable message.
 */
package obtetro.com.promotionlibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import obtetro.com.promotionlibrary.R;
import obtetro.com.promotionlibrary.adaptor.BottomCardAdapter;
import obtetro.com.promotionlibrary.api.AppStoreBean;
import obtetro.com.promotionlibrary.manager.PromotionLibraryManager;
import obtetro.com.promotionlibrary.utils.UILUtils;

/**
 * "Our apps": the catalog's categories as banner cards. A card opens ProductTypeActivity.
 */
public class PromotionLibraryActivity extends Activity {

    /**
     * Owned by this activity and shared with the adapter: it is cleared and refilled, never
     * replaced, so the adapter keeps seeing it.
     */
    private final List<AppStoreBean> categories = new ArrayList<>();
    private BottomCardAdapter adapter;
    private TextView messageTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_library);
        // BottomCardAdapter and ProductDetailActivity use ImageLoader.getInstance().
        UILUtils.init(this);

        messageTv = (TextView) findViewById(R.id.promotion_message_tv);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.promotion_category_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new BottomCardAdapter(categories, this);
        recyclerView.setAdapter(adapter);

        loadCatalog(getString(R.string.promotion_catalog_url));
    }

    /** Loads the catalog on a worker thread and shows it, or a message when that fails. */
    private void loadCatalog(final String address) {
        // The message stays visible until a non-empty catalog arrives; showCatalog hides it only
        // in that case.
        messageTv.setText(R.string.promotion_loading);
        messageTv.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when loading throws, which showCatalog treats the same as an empty
                // catalog.
                List<AppStoreBean> loaded = null;
                try {
                    loaded = new PromotionLibraryManager().loadCatalog(PromotionLibraryActivity.this, address);
                } catch (Exception e) {
                    // Server unreachable or catalog malformed: the page shows a message instead.
                }
                // A final copy is needed so the inner Runnable can capture the result.
                final List<AppStoreBean> result = loaded;
                // Views may only be changed on the UI thread, so the result is handed back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCatalog(result);
                    }
                });
            }
        }, "promotion-catalog").start();
    }

    private void showCatalog(List<AppStoreBean> result) {
        // The download can finish after the user has left; then the views are no longer touched.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Clearing before both branches means a failed reload shows the message with no stale
        // cards.
        categories.clear();
        if (result == null || result.isEmpty()) {
            messageTv.setText(R.string.promotion_unavailable);
        } else {
            categories.addAll(result);
            messageTv.setVisibility(View.GONE);
        }
        // Called in both branches, so the cards also disappear when the list was emptied.
        adapter.notifyDataSetChanged();
    }
}
