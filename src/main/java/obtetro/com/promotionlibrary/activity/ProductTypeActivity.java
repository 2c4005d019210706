/*
 * Shows the apps of one catalog category in a ListView, taking the list from the "appStoreBean"
 * extra and feeding it to an ArrayAdapter whose getView fills a recycled row with icon, name and
 * purchase type. A tap on a row forwards that row's AppsBean to ProductDetailActivity. The image
 * loader must be initialised before the first row is drawn, because rows load icons through
 * ImageLoader.getInstance().
 */
package obtetro.com.promotionlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import obtetro.com.promotionlibrary.R;
import obtetro.com.promotionlibrary.api.AppsBean;
import obtetro.com.promotionlibrary.utils.UILUtils;

/**
 * The apps of one category (extra "appStoreBean", put by BottomCardAdapter). A tap opens
 * ProductDetailActivity with extra "appsBean".
 */
public class ProductTypeActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_type);
        UILUtils.init(this);

        List<AppsBean> apps = (List<AppsBean>) getIntent().getSerializableExtra("appStoreBean");
        // A missing extra gives an empty list, so the screen opens with no rows instead of failing
        // in the adapter.
        if (apps == null) {
            apps = new ArrayList<>();
        }
        ListView listView = (ListView) findViewById(R.id.product_type_list);
        listView.setAdapter(new ArrayAdapter<AppsBean>(this, R.layout.item_product_type, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled; only when there is none to reuse is a new one inflated, with
                // attachToRoot false because the ListView attaches it itself.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext())
                            .inflate(R.layout.item_product_type, parent, false);
                }
                AppsBean app = getItem(position);
                ImageView icon = (ImageView) convertView.findViewById(R.id.product_type_icon);
                // The placeholder is set before every load because a recycled row still shows the
                // previous app's icon; when the app has no icon URL the placeholder stays.
                icon.setImageResource(R.drawable.download_deafult);
                if (app.getAppIconUrl() != null) {
                    ImageLoader.getInstance().displayImage(app.getAppIconUrl(), icon);
                }
                ((TextView) convertView.findViewById(R.id.product_type_name)).setText(app.getAppName());
                ((TextView) convertView.findViewById(R.id.product_type_iap)).setText(app.getAppIAPType());
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProductTypeActivity.this, ProductDetailActivity.class);
                // The clicked item is the same AppsBean the adapter shows, and it can go in the
                // intent because AppsBean is Serializable.
                intent.putExtra("appsBean", (AppsBean) parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });
    }
}
