package com.obtetro.filter;

import android.content.res.AssetManager;

import com.obtetro.camera.KakaCameraApp;
import com.obtetro.camera.R;
import com.obtetro.camera.TestHost;
import com.obtetro.camera.api.IFilterHolder;
import com.obtetro.camera.utils.GPUImageFilterTools;
import com.obtetro.filter.api.IGPFilterPkg;
import com.obtetro.filter.customize.ObteTroGPUImageFilter;
import com.obtetro.filter.factory.ObteTroFilterFactory;
import com.obtetro.filter.utils.ResourceLoadingUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The filter library's loading rules, as the app's filter lists show them. */
@RunWith(RobolectricTestRunner.class)
public class FilterLoadingTest {

    private List<IGPFilterPkg> shipped;

    @Before
    @SuppressWarnings("unchecked")
    public void loadShipped() throws Exception {
        TestHost.loadFilters();
        shipped = (List<IGPFilterPkg>) cache().get(ObteTroFilterFactory.getInstance());
    }

    /** A missing or malformed Package.json gives no package, and the app's lists leave it out. */
    @Test
    public void packageWithoutUsablePackageJsonIsSkipped() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        assertNull(ResourceLoadingUtil.loadingFilterPkgConfig(assets, "filter/Gone/Package.json"));
        assertNull(ResourceLoadingUtil.loadingFilterPkgConfig(assets, "filter/Mono/Noir/filter.json"));

        loadFrom(Arrays.asList(null, shipped.get(1)));
        assertEquals(Arrays.asList("Mono"), names(KakaCameraApp.getInstance().getFilterPkgDataList(), "pkgName"));
        assertEquals(Arrays.asList("Noir", "Silver"), names(KakaCameraApp.getInstance().getFilterDataList(), "filterName"));
    }

    /**
     * Each listed name holds its own filter and thumbnail, also when the factory left out a filter
     * whose filter.json could not be read.
     */
    @Test
    public void namesArePairedWithTheirFilters() throws Exception {
        List<HashMap<String, Object>> rows = KakaCameraApp.getInstance().getFilterDataList();
        assertEquals(Arrays.asList("Amber", "Sepia", "Noir", "Silver"), names(rows, "filterName"));
        for (HashMap<String, Object> row : rows) {
            assertEquals(row.get("filterName"), ((ObteTroGPUImageFilter) row.get("filter")).getFilterName());
        }
        assertEquals(R.drawable.mono_silver, rows.get(3).get("filterThumbnail"));

        IGPFilterPkg retro = new IGPFilterPkg("Retro", "", Arrays.asList("Amber", "Gone", "Sepia"));
        retro.setFilterList(shipped.get(0).getFilterList());
        loadFrom(Arrays.asList(retro));
        rows = KakaCameraApp.getInstance().getFilterDataList();
        assertEquals(Arrays.asList("Amber", "Sepia"), names(rows, "filterName"));
        assertEquals("Sepia", ((ObteTroGPUImageFilter) rows.get(1).get("filter")).getFilterName());
    }

    /** Lookups by filter name ignore case and find the filter's package and positions. */
    @Test
    public void lookupByNameIgnoresCase() {
        assertSame(shipped.get(0).getFilterList().get(1), GPUImageFilterTools.getGPUImageFilterByName("sEPIA"));
        IFilterHolder noir = GPUImageFilterTools.getGPUImageFilterHolder("NOIR");
        assertEquals("Mono", noir.getFilterPkgName());
        assertEquals(1, noir.getFilterPkgPosition());
        assertEquals(2, noir.getFilterDataPosition());
        assertEquals("Mono", GPUImageFilterTools.getFilterPkgNameByFilterName("silver"));
        assertNull(GPUImageFilterTools.getGPUImageFilterByName("Gone"));
    }

    /** A second load while the first is still filling its packages gets filled packages too. */
    @Test
    public void loadDuringALoadGetsFilledPackages() throws Exception {
        cache().set(ObteTroFilterFactory.getInstance(), null);
        final List<List<ObteTroGPUImageFilter>> monoFilters = new CopyOnWriteArrayList<>();
        ObteTroFilterFactory.getInstance().loadFilterPkgList(RuntimeEnvironment.getApplication(), pkgs -> monoFilters.add(pkgs.get(1).getFilterList()));
        ObteTroFilterFactory.getInstance().loadFilterPkgList(RuntimeEnvironment.getApplication(), pkgs -> monoFilters.add(pkgs.get(1).getFilterList()));
        TestHost.idleUntil(() -> monoFilters.size() == 2, 10000);
        for (List<ObteTroGPUImageFilter> filters : monoFilters) {
            assertNotNull(filters);
            assertEquals(2, filters.size());
        }
    }

    /** Builds the app's lists from these packages, as if the factory had read them. */
    private void loadFrom(List<IGPFilterPkg> pkgs) throws Exception {
        cache().set(ObteTroFilterFactory.getInstance(), new ArrayList<>(pkgs));
        try {
            TestHost.loadFilters();
        } finally {
            cache().set(ObteTroFilterFactory.getInstance(), shipped);
        }
    }

    private static List<Object> names(List<HashMap<String, Object>> rows, String key) {
        List<Object> names = new ArrayList<>();
        for (HashMap<String, Object> row : rows) {
            names.add(row.get(key));
        }
        return names;
    }

    /** The factory's loaded package list, which it hands out again on the next load. */
    private static Field cache() throws Exception {
        Field field = ObteTroFilterFactory.class.getDeclaredField("filterPkgList");
        field.setAccessible(true);
        return field;
    }
}
