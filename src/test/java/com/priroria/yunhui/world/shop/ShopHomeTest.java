/*
 * Tests the shop screens against TestBackend: ShoppingFragment hosted in FragmentHost with its
 * banner, category row and goods grid, ShoppingSortActivity with one lazily loaded tab per child
 * category, and SearchGoodsActivity. A click is checked through the next started intent, which
 * started() reads and consumes; the test then builds the opened screen by hand from that intent.
 * carriesOnAfterFailures runs the same sequence of failed load-more, failed refresh and empty page
 * 2 on each of the three paged lists.
 */
package com.priroria.yunhui.world.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.priroria.commonlibrary.model.response.GetShopGoodsListRetInfo;
import com.priroria.commonlibrary.model.response.GetShopSortListRetInfo;
import com.priroria.yunhui.world.R;
import com.priroria.yunhui.world.FragmentHost;
import com.priroria.yunhui.world.TestBackend;
import com.priroria.yunhui.world.activity.shopping.GoodsActivity;
import com.priroria.yunhui.world.activity.shopping.SearchGoodsActivity;
import com.priroria.yunhui.world.activity.shopping.ShoppingFragment;
import com.priroria.yunhui.world.activity.shopping.ShoppingSortActivity;
import com.priroria.yunhui.world.adapter.shopping.ShoppingGoodsListAdapter;
import com.priroria.yunhui.world.adapter.shopping.SortTabListAdapter;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Shop home (banner, categories, goods grid and paging), a category's child tabs, search. */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest {

    @Before
    public void setUp() {
        TestBackend.ensureStarted();
    }

    /**
     * Every list here uses ShoppingGoodsListAdapter; any other adapter would throw
     * ClassCastException.
     */
    private static ShoppingGoodsListAdapter goods(RecyclerView rv) {
        return (ShoppingGoodsListAdapter) rv.getAdapter();
    }

    private static Intent started(Activity a, Class<?> cls) {
        // Fails unless the next started activity is cls; returning the intent lets the caller read
        // its extras or build that activity.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeCategoryAndSearch() {
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        ShoppingFragment f = new ShoppingFragment();
        // commitNow attaches the fragment at once, so f.getView() is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView rv = f.getView().findViewById(R.id.rv_shop_goods);
        // Banner and category row sit in the goods adapter's header, not in the fragment layout,
        // so they are found through getHeaderLayout.
        RecyclerView sorts = goods(rv).getHeaderLayout().findViewById(R.id.rv_shop_sort);
        Banner<?, ?> banner = goods(rv).getHeaderLayout().findViewById(R.id.banner);
        // 8 goods, 3 categories and 3 banner items come from separate requests; waiting for all
        // three keeps the checks below from running ahead of any of them.
        TestBackend.waitForTimed(() -> goods(rv).getData().size() == 8 && sorts.getAdapter().getItemCount() == 3
                && banner.getRealCount() == 3);

        // 轮播类型1打开商品
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        TestBackend.waitForTimed(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        assertEquals(1, started(host, GoodsActivity.class).getIntExtra("REQUEST", 0));

        // 第2页为空：列表不变，不再加载
        SmartRefreshLayout refresh = f.getView().findViewById(R.id.refreshLayout);
        // Page 2 comes back empty, so the footer switches to the library's no-more-data text and
        // the 8 rows stay.
        TestBackend.pull(refresh, refresh::autoLoadMore);
        TextView footer = refresh.getRefreshFooter().getView().findViewById(ClassicsFooter.ID_TEXT_TITLE);
        String nothing = host.getString(com.scwang.smart.refresh.footer.classics.R.string.srl_footer_nothing);
        TestBackend.waitForTimed(() -> nothing.equals(footer.getText().toString()));
        assertEquals(8, goods(rv).getData().size());

        // 分类：打开分类页，每个子分类一个标签，标签第一次显示时才加载
        TestBackend.waitFor(() -> sorts.getChildCount() == 3);
        // The third category row, index 2.
        sorts.getChildAt(2).findViewById(R.id.linear_sort).performClick();
        Intent intent = started(host, ShoppingSortActivity.class);
        // Robolectric records the intent without starting the activity, so it is built from that
        // intent to carry the category over.
        ShoppingSortActivity sort = Robolectric.buildActivity(ShoppingSortActivity.class, intent).setup().get();
        assertEquals("数码", ((TextView) sort.findViewById(R.id.txt_title)).getText().toString());
        ViewPager pager = sort.findViewById(R.id.viewpager_sorts);
        SortTabListAdapter tabs = (SortTabListAdapter) pager.getAdapter();
        assertEquals("配件", tabs.getPageTitle(1));
        // Both tab fragments exist from the start, but only tab 0 loads; tab 1 stays at 0 goods
        // until it becomes current, then loads 2.
        RecyclerView tab0 = tabs.fragments.get(0).getView().findViewById(R.id.rv_goods);
        RecyclerView tab1 = tabs.fragments.get(1).getView().findViewById(R.id.rv_goods);
        TestBackend.waitForTimed(() -> goods(tab0).getData().size() == 1);
        assertEquals(0, goods(tab1).getData().size());
        pager.setCurrentItem(1);
        TestBackend.waitForTimed(() -> goods(tab1).getData().size() == 2);

        // 商品：打开详情
        TestBackend.waitFor(() -> rv.getChildCount() > 1);
        GetShopGoodsListRetInfo first = goods(rv).getData().get(0);
        // Child 0 of the grid is the header, so child 1 is the first goods row, matching
        // getData().get(0).
        rv.getChildAt(1).findViewById(R.id.linear_goods).performClick();
        assertEquals(first.getGoodsId(), started(host, GoodsActivity.class).getIntExtra("REQUEST", 0));

        // 搜索：REQUEST 100时返回点中的商品
        f.getView().findViewById(R.id.linear_search).performClick();
        SearchGoodsActivity search = Robolectric.buildActivity(SearchGoodsActivity.class,
                started(host, SearchGoodsActivity.class).putExtra("REQUEST", 100)).setup().get();
        RecyclerView found = search.findViewById(R.id.rv_goods);
        SmartRefreshLayout searchRefresh = search.findViewById(R.id.refreshLayout);
        // at rest, so the refresh that the search key starts is not ignored
        TestBackend.waitForTimed(() -> goods(found).getData().size() == 8 && searchRefresh.getState() == RefreshState.None);
        EditText edit = search.findViewById(R.id.edit_search);
        edit.setText("耳机");
        // The search action starts a new refresh with the keyword, narrowing 8 goods to 1.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitForTimed(() -> goods(found).getData().size() == 1 && found.getChildCount() == 1);
        found.getChildAt(0).findViewById(R.id.linear_goods).performClick();
        // In REQUEST 100 mode a click finishes with RESULT_OK and the chosen
        // GetShopGoodsListRetInfo under REQUEST.
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("蓝牙耳机", ((GetShopGoodsListRetInfo) shadowOf(search).getResultIntent()
                .getSerializableExtra("REQUEST")).getName());
    }

    /** A failed load-more ends its footer; after a failed refresh load-more asks for page 2, which is empty. */
    private static void carriesOnAfterFailures(SmartRefreshLayout refresh, RecyclerView rv, int rows) {
        // rows is the size of the first page; the failures start only once it has loaded.
        TestBackend.waitForTimed(() -> goods(rv).getData().size() == rows);
        TestBackend.failedPull(refresh, refresh::autoLoadMore);
        TestBackend.failedPull(refresh, refresh::autoRefresh);
        TestBackend.pull(refresh, refresh::autoLoadMore);
        TextView footer = refresh.getRefreshFooter().getView().findViewById(ClassicsFooter.ID_TEXT_TITLE);
        String nothing = rv.getContext().getString(com.scwang.smart.refresh.footer.classics.R.string.srl_footer_nothing);
        TestBackend.waitForTimed(() -> nothing.equals(footer.getText().toString()));
        // Page 2 being empty leaves the row count where it started.
        assertEquals(rows, goods(rv).getData().size());
    }

    @Test
    public void failedPagesOnHomeCategoryAndSearch() {
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        ShoppingFragment f = new ShoppingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        carriesOnAfterFailures(f.getView().findViewById(R.id.refreshLayout), f.getView().findViewById(R.id.rv_shop_goods), 8);

        // Index 2 of the category list is the category the first test reaches through the third
        // row; here it goes straight in as the REQUEST extra.
        GetShopSortListRetInfo digital = new Gson().fromJson(TestBackend.call("class/appList", null).getAsJsonArray("data").get(2),
                GetShopSortListRetInfo.class);
        ShoppingSortActivity sort = Robolectric.buildActivity(ShoppingSortActivity.class,
                new Intent().putExtra("REQUEST", digital)).setup().get();
        // Tab 0 loads as soon as the activity is set up, so it can be used without switching
        // pages.
        View tab0 = ((SortTabListAdapter) ((ViewPager) sort.findViewById(R.id.viewpager_sorts)).getAdapter()).fragments.get(0).getView();
        carriesOnAfterFailures(tab0.findViewById(R.id.refreshLayout), tab0.findViewById(R.id.rv_goods), 1);

        // Built without REQUEST, so like the first test's search it first lists all 8 goods.
        SearchGoodsActivity search = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
        carriesOnAfterFailures(search.findViewById(R.id.refreshLayout), search.findViewById(R.id.rv_goods), 8);
    }
}
