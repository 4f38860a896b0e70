/*
 * Drives the personal tab's product lists, installation booking, cable TV, order list and web
 * pages under Robolectric, then checks the orders the server holds afterwards. Each screen comes
 * up through open, which takes the next started intent, builds the activity and keeps its
 * controller in screens; closeScreens destroys them after each test. Pickers return their choice
 * through returnResult. Lists and dialogs are searched by shown text with find, shows, clickText
 * and rowOf. Server state is read with fetch, orders and lastOrder, and fetch requires HTTP 200.
 */
package com.talsalia.guangdwk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.guangdwk.UI.activity.WebActivity;
import com.talsalia.guangdwk.alipay.AlipayConstants;
import com.talsalia.guangdwk.business.ui.WebViewActivity;
import com.talsalia.guangdwk.business.ui.personal.MyOrderListActivity;
import com.talsalia.guangdwk.business.ui.personal.OrderInstallActivity;
import com.talsalia.guangdwk.business.ui.personal.ProductListActivity;
import com.talsalia.guangdwk.business.ui.personal.SelectCityActivity;
import com.talsalia.guangdwk.business.ui.personal.SelectDistrictActivity;
import com.talsalia.guangdwk.business.ui.personal.SelectStreetActivity;
import com.talsalia.guangdwk.business.ui.personal.WireTVActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Products, book an installation, cable TV, my orders, web pages. */
public class PersonalBusinessJobsTest extends AppTestBase {
    /**
     * Every server path in this class is appended to this base, for example API +
     * "order/list?...".
     */
    private static final String API = "http://app.service.example/interface/";
    /**
     * Controllers are kept in the order their screens were opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** EventBus subscribers live process-wide: the screens a test opened are destroyed after it. */
    @After
    public void closeScreens() {
        // Works from newest to oldest, so a screen opened from another is destroyed before its
        // opener.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void productsOfTypeInPickedCity() {
        // The discount-package list shows no rows before a city is picked.
        MainActivity main = loginAs("13800000001", "123456");
        ProductListActivity list = openTile(main, R.id.discount_package_layout, ProductListActivity.class);
        assertEquals("优惠套餐", text(list, R.id.tv_title));
        // no city: nothing is asked, and the hotline asks for one
        assertEquals(0, rows(list).getAdapter().getItemCount());
        click(list, R.id.call_kefu);
        assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast());

        // After 深圳市 is picked there is exactly one package, and the hotline then dials 0755-96956
        // instead of asking for a city.
        pickCity(list, "深圳市");
        assertEquals("深圳市", text(list, R.id.select_city_text));
        waitFor("packages", () -> shows(rows(list), "宽带电视融合套餐"));
        assertEquals(1, rows(list).getAdapter().getItemCount());
        click(list, R.id.call_kefu);
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-96956", dial.getDataString());

        // A second product screen shows the city picked on the first one already, and loads its
        // own type's packages for it.
        ProductListActivity broadband = openTile(main, R.id.broadband_layout, ProductListActivity.class);
        assertEquals("深圳市", text(broadband, R.id.select_city_text));
        waitFor("broadband packages", () -> shows(rows(broadband), "100M家庭宽带"));
        assertEquals(1, rows(broadband).getAdapter().getItemCount());
        // 柳州市 has no broadband package: the no-data label shows and the adapter is empty.
        pickCity(broadband, "柳州市");
        waitFor("no data label", () -> broadband.findViewById(R.id.no_data_label).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(broadband).getAdapter().getItemCount());
    }

    @Test
    public void bookInstallationThenInstallFirst() throws Exception {
        OrderInstallActivity order = orderScreen("两年特惠套餐");
        // orderScreen picked 广州市 and the 两年特惠套餐 row, and both carry over to the form.
        assertEquals("广州市", text(order, R.id.city_label));
        assertEquals("两年特惠套餐", text(order, R.id.product_title));
        click(order, R.id.area_layout);
        SelectDistrictActivity district = open(SelectDistrictActivity.class);
        waitFor("districts", () -> shows(rows(district), "越秀区"));
        // The street picker can only be used after a district has been chosen and returned.
        clickText(rows(district), "天河区");
        returnResult(order, district);
        assertEquals("天河区", text(order, R.id.area_text));
        click(order, R.id.street_layout);
        SelectStreetActivity street = open(SelectStreetActivity.class);
        View streets = rows(street);
        waitFor("streets", () -> shows(streets, "石牌街道") && shows(streets, "五山街道"));
        // Typing 五山 filters the list. find skips views that are not shown, so the wait ends once
        // 石牌街道 is gone.
        type(street, R.id.edittext, "五山");
        waitFor("filtered list", () -> find(streets, "石牌街道") == null);
        clickText(streets, "五山街道");
        returnResult(order, street);
        assertEquals("五山街道", text(order, R.id.street_text));
        type(order, R.id.contact_name_edit, "林小雨");
        type(order, R.id.contact_mobile_edit, "13912345678");
        // The address contains "&" and must reach the server unchanged, as lastOrder checks.
        type(order, R.id.address, "天河路88号 A&B座");
        click(order, R.id.first_install_then_pay);
        // Installing first saves the order and shows a dialog; its 确定 button closes the form.
        waitFor("saved dialog", () -> shows(dialogView(), "后续状态可从“我的订单”中查询"));
        clickText(dialogView(), "确定");
        assertTrue(order.isFinishing());

        // lastOrder joins seven fields, each followed by a space, then appends the package name.
        assertEquals("林小雨 13912345678 天河区 五山街道 天河路88号 A&B座 未支付 待安装 两年特惠套餐", lastOrder());
    }

    @Test
    public void payOnlineSignsWithTheHandedKeyAndFailsUnpaid() throws Exception {
        // Clears the last order info and installs a package with the Alipay app's name, so the app
        // finds Alipay installed.
        PayTask.lastOrderInfo = null;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipayApp());
        OrderInstallActivity order = orderScreen("宽带电视融合套餐");
        waitFor("online discount", () -> text(order, R.id.discount_label).equals("在线支付立减10元"));
        // The app is expected to receive its signing key from the ALIPAY action for 13800000004
        // and place it in AlipayConstants.RSA_PRIVATE.
        String key = new JsonParser().parse(fetch("http://api.example/icallApi.php?action=ALIPAY&phone=13800000004"))
                .getAsJsonObject().getAsJsonObject("data").get("ad_pkey").getAsString();
        waitFor("the app's Alipay key", () -> key.equals(AlipayConstants.RSA_PRIVATE));
        type(order, R.id.contact_name_edit, "周一");
        type(order, R.id.address, "1栋#302");
        type(order, R.id.contact_mobile_edit, "13912345679");
        click(order, R.id.pay_online);
        waitForToast("支付失败");

        JsonObject saved = orders().get(0).getAsJsonObject();
        // District and street are empty, so each adds only its space: "13912345679" plus " " plus
        // "" plus " " plus "" plus " " gives three spaces before the address.
        assertEquals("周一 13912345679   1栋#302 未支付 待安装 宽带电视融合套餐", lastOrder());
        String info = PayTask.lastOrderInfo;
        // The signed part is everything before &sign=", which must name the saved order, the
        // total_fee "1190.0" and the saved notify URL.
        String signed = info.substring(0, info.indexOf("&sign=\""));
        assertTrue(signed.contains("out_trade_no=\"" + saved.get("orderInfoStr").getAsString() + "\""));
        assertTrue(signed.contains("total_fee=\"1190.0\""));
        assertTrue(signed.contains("notify_url=\"" + saved.get("notifyUrl").getAsString() + "\""));
        // The same PKCS#8 key signs the same UTF-8 bytes with SHA1withRSA. PKCS#1 v1.5 signatures
        // are deterministic, so the Base64, URL-encoded result must match the app's exactly.
        Signature s = Signature.getInstance("SHA1WithRSA");
        s.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key))));
        s.update(signed.getBytes(StandardCharsets.UTF_8));
        String sign = URLEncoder.encode(Base64.getEncoder().encodeToString(s.sign()), "UTF-8");
        assertTrue(info.endsWith("&sign=\"" + sign + "\"&sign_type=\"RSA\""));
    }

    @Test
    public void orderFormChecksAndNoAlipay() throws Exception {
        OrderInstallActivity order = orderScreen("宽带电视融合套餐");
        // Opening the street picker before a district only shows a toast.
        click(order, R.id.street_layout);
        assertEquals("请先选择区县", ShadowToast.getTextOfLatestToast());
        // Both buttons run the same checks in order: a blank name, an empty mobile, then a
        // ten-digit mobile.
        for (int button : new int[]{R.id.first_install_then_pay, R.id.pay_online}) {
            type(order, R.id.contact_name_edit, " ");
            type(order, R.id.contact_mobile_edit, "13912345678");
            click(order, button);
            assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
            type(order, R.id.contact_name_edit, "吴二");
            type(order, R.id.contact_mobile_edit, "");
            click(order, button);
            assertEquals("联系人手机号不能为空", ShadowToast.getTextOfLatestToast());
            type(order, R.id.contact_mobile_edit, "1391234567");
            click(order, button);
            assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
        }
        // None of the refused attempts may have saved an order.
        assertEquals(0, orders().size());

        // a street that is not listed is typed in and taken
        click(order, R.id.area_layout);
        // A district is picked first, because the street picker refuses to open without one.
        SelectDistrictActivity district = open(SelectDistrictActivity.class);
        waitFor("districts", () -> shows(rows(district), "越秀区"));
        clickText(rows(district), "越秀区");
        returnResult(order, district);
        click(order, R.id.street_layout);
        SelectStreetActivity street = open(SelectStreetActivity.class);
        waitFor("streets", () -> shows(rows(street), "北京街道"));
        // With nothing typed, confirming the street asks for one.
        click(street, R.id.iv_title_right2);
        assertEquals("请输入街道小区", ShadowToast.getTextOfLatestToast());
        type(street, R.id.edittext, "东风东路小区");
        waitFor("filtered list", () -> find(rows(street), "北京街道") == null);
        // With no listed street left, confirming takes the typed text as the street.
        click(street, R.id.iv_title_right2);
        returnResult(order, street);
        assertEquals("东风东路小区", text(order, R.id.street_text));

        // pay online without Alipay: the order is kept and the dialog says so
        type(order, R.id.contact_mobile_edit, "13912345678");
        // A valid mobile is typed again because the loop left the ten-digit one in place.
        click(order, R.id.pay_online);
        waitFor("no alipay dialog", () -> shows(dialogView(), "订单已提交，当前在线支付只支持支付宝，请安装支付宝后去“我的订单”支付"));
        // The address is empty, so two spaces fall between the street and 未支付.
        assertEquals("吴二 13912345678 越秀区 东风东路小区  未支付 待安装 宽带电视融合套餐", lastOrder());
    }

    @Test
    public void tilesAndOrderButtonsWithTheBusinessServerOutOfReach() {
        OrderInstallActivity order = orderScreen("宽带电视融合套餐");
        type(order, R.id.contact_name_edit, "吴二");
        type(order, R.id.contact_mobile_edit, "13912345678");
        businessServerOutOfReach(() -> {
            for (int button : new int[]{R.id.first_install_then_pay, R.id.pay_online}) {
                // The toast is reset on each pass so the second button cannot pass on the first
                // button's toast.
                ShadowToast.reset();
                click(order, button);
                waitForToast("请求失败，请稍候再试");
                // The latest dialog must be closed once the request fails.
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
            // a main screen whose personal tab gets no product types: its tiles open nothing
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(main, R.id.tab_personal);
            for (int tile : new int[]{R.id.discount_package_layout, R.id.broadband_layout, R.id.wire_tv_layout}) {
                click(main, tile);
            }
            // None of the three tile clicks started a screen.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        });
    }

    @Test
    public void cableTvNewAndOldUser() throws Exception {
        MainActivity main = loginAs("13800000002", "123456");
        // The new-user entry stays hidden until a city with cable TV packages is picked.
        WireTVActivity tv = openTile(main, R.id.wire_tv_layout, WireTVActivity.class);
        assertEquals(View.GONE, tv.findViewById(R.id.new_user).getVisibility());
        pickCity(tv, "柳州市");
        waitFor("no data label", () -> tv.findViewById(R.id.no_data_label).getVisibility() == View.VISIBLE);
        // For 柳州市 the no-data label shows and both user entries stay hidden.
        assertEquals(View.GONE, tv.findViewById(R.id.new_user).getVisibility());
        assertEquals(View.GONE, tv.findViewById(R.id.old_user).getVisibility());

        pickCity(tv, "南宁市");
        waitFor("packages", () -> tv.findViewById(R.id.no_data_label).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, tv.findViewById(R.id.new_user).getVisibility());
        click(tv, R.id.new_user);
        // The new-user entry opens the order form titled 新开有线电视 with 南宁市 and the package 高清有线电视1年.
        OrderInstallActivity order = open(OrderInstallActivity.class);
        assertEquals("新开有线电视", text(order, R.id.tv_title));
        assertEquals("南宁市", text(order, R.id.city_label));
        assertEquals("高清有线电视1年", text(order, R.id.product_title));
        // The TV screen is still open, so the old-user entry can be clicked; it opens a web page
        // about existing users.
        click(tv, R.id.old_user);
        WebViewActivity page = open(WebViewActivity.class);
        assertEquals("有线电视在网用户", text(page, R.id.tv_title));
        assertTrue(pageOf(page).contains("用户编号见机顶盒背面或缴费单据。"));
    }

    @Test
    public void myOrdersPagesRefreshAndButtons() throws Exception {
        MainActivity main = loginAs("13800000003", "123456");
        // 21 orders are placed on the server before the list opens, so the newest, 客户21, heads the
        // first page.
        for (int i = 1; i <= 21; i++) {
            placeOrder("客户" + i);
        }
        MyOrderListActivity mine = openTile(main, R.id.my_order_layout, MyOrderListActivity.class);
        RecyclerView rows = rows(mine);
        // The first page holds 20 orders, and scrolling to the end loads the 21st.
        waitFor("first page", () -> rows.getAdapter().getItemCount() == 20 && shows(rows, "客户21"));
        rows.scrollBy(0, 100000);
        waitFor("second page", () -> rows.getAdapter().getItemCount() == 21);
        rows.scrollBy(0, 100000);
        waitFor("the oldest order", () -> shows(rows, "客户1"));
        // the scroll asked for a third, empty page: its reply must not land after the refresh's page 1
        waitFor("the third page's reply", () -> !(Boolean) field(mine, "isLoadingMore"));

        placeOrder("客户22");
        refresh(mine);
        // The refresh must reset the list to a first page of 20 headed by 客户22.
        waitFor("refreshed first page", () -> rows.getAdapter().getItemCount() == 20 && shows(rows, "客户22"));
        View row = rowOf(rows, "客户22");
        assertTrue(shows(row, "未支付 待安装") && shows(row, "确认安装") && shows(row, "取消订单"));

        // Confirming installation moves the order to 已安装 and swaps its buttons for 在线支付 and 申请复核.
        clickText(row, "确认安装");
        waitFor("installed", () -> shows(rowOf(rows, "客户22"), "未支付 已安装"));
        row = rowOf(rows, "客户22");
        assertTrue(shows(row, "在线支付") && shows(row, "申请复核"));

        clickText(row, "申请复核");
        View check = dialogView();
        // An empty appeal is refused. Once text is entered, the order goes to 复核中, offers 撤销复核,
        // and the newest order at index 0 stores the text.
        clickText(check, "确定");
        assertEquals("请输入复核内容", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.message1)).setText("宽带一直没有信号");
        clickText(check, "确定");
        waitFor("checking", () -> shows(rowOf(rows, "客户22"), "未支付 复核中"));
        assertTrue(shows(rowOf(rows, "客户22"), "撤销复核"));
        assertEquals("宽带一直没有信号", orders().get(0).getAsJsonObject().get("appeal").getAsString());

        // 客户21 is the second-newest order, which is why its record is read at index 1 further
        // down.
        clickText(rowOf(rows, "客户21"), "确认安装");
        waitFor("installed", () -> shows(rowOf(rows, "客户21"), "在线支付"));
        clickText(rowOf(rows, "客户21"), "在线支付");
        // Alipay is not installed yet in this test, so paying shows a dialog instead of starting
        // payment.
        waitFor("no alipay dialog", () -> shows(dialogView(), "在线支付目前只支持支付宝，请先安装支付宝"));
        clickText(dialogView(), "确定");

        PayTask.lastOrderInfo = null;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipayApp());
        clickText(rowOf(rows, "客户21"), "在线支付");
        waitForToast("支付失败");
        JsonObject paid = orders().get(1).getAsJsonObject();
        assertTrue(PayTask.lastOrderInfo.contains("out_trade_no=\"" + paid.get("orderInfoStr").getAsString() + "\""));
        assertTrue(PayTask.lastOrderInfo.contains("total_fee=\"590.0\""));
        // After the failed payment the order remains 未支付.
        assertEquals("未支付", paid.get("payStatusName").getAsString());
    }

    @Test
    public void myOrdersComeBackOnRefreshAndAnEndedSessionLogsOut() throws Exception {
        // 13800000002 has no orders, so the list first shows its no-data label.
        MainActivity main = loginAs("13800000002", "123456");
        MyOrderListActivity mine = openTile(main, R.id.my_order_layout, MyOrderListActivity.class);
        waitFor("no data label", () -> mine.findViewById(R.id.no_data_label).getVisibility() == View.VISIBLE);
        placeOrder("客户1");
        refresh(mine);
        waitFor("the list", () -> shows(rows(mine), "客户1"));
        assertEquals(View.GONE, mine.findViewById(R.id.no_data_label).getVisibility());
        // the session ends on the server: the next refresh logs out to the launcher
        fetch(API + "account/logout?token=" + MyApplication.getInstance().getToken());
        refresh(mine);
        next(MyLauncherActivity.class);
    }

    @Test
    public void webPagesLoadFromStandIn() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        // The traffic tile opens a web page, whose content is fetched again from the URL the
        // WebView loaded.
        WebViewActivity traffic = openTile(main, R.id.phone_traffic_layout, WebViewActivity.class);
        assertEquals("手机流量", text(traffic, R.id.tv_title));
        assertTrue(pageOf(traffic).contains("手机流量充值即将开放。"));

        click(main, R.id.tab_recommend);
        // account_explain is found through main, so it is searched in the whole activity after the
        // tab switch.
        click(main, R.id.account_explain);
        WebActivity explain = open(WebActivity.class);
        String page = pageOf(explain);
        assertTrue(page.contains("<title>使用说明</title>"));
        assertTrue(page.contains("国内通话100分钟，30天有效 10.00元"));
    }

    // ---- helpers

    private OrderInstallActivity orderScreen(String pkg) {
        // Logs in as 13800000004, picks 广州市 on the discount-package list, clicks the order button
        // in the row for pkg and returns the order form.
        MainActivity main = loginAs("13800000004", "123456");
        ProductListActivity list = openTile(main, R.id.discount_package_layout, ProductListActivity.class);
        pickCity(list, "广州市");
        waitFor("packages", () -> shows(rows(list), pkg));
        rowOf(rows(list), pkg).findViewById(R.id.order).performClick();
        return open(OrderInstallActivity.class);
    }

    /** Clicks a tile of the personal tab once its product types are in, and brings up the screen it opens. */
    private <T extends Activity> T openTile(MainActivity main, int tile, Class<T> screen) {
        // Fragment "main_tab_1" is the personal tab. Its private productTypeList is awaited
        // because, as the out-of-reach test shows, tiles open nothing without product types.
        click(main, R.id.tab_personal);
        Object tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_1");
        waitFor("product types", () -> field(tab, "productTypeList") != null);
        click(main, tile);
        return open(screen);
    }

    private void pickCity(Activity caller, String city) {
        // Opens the city picker, chooses the city once it is listed, and returns the choice to the
        // caller.
        click(caller, R.id.select_city_layout);
        SelectCityActivity pick = open(SelectCityActivity.class);
        waitFor("cities", () -> shows(rows(pick), city));
        clickText(rows(pick), city);
        returnResult(caller, pick);
    }

    /** next(), keeping the screen to destroy it after the test. */
    private <T extends Activity> T open(Class<T> expected) {
        // The one-element array lets the lambda keep the intent it took. Each check consumes one
        // intent, so the one that stops the wait is the one used.
        final Intent[] next = new Intent[1];
        waitFor("a screen to open", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent started = next[0];
        assertEquals(expected.getName(), started.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(expected, started).setup();
        screens.add(c);
        return c.get();
    }

    /** Hands the finished picker's result back to the screen that asked for it. */
    private static void returnResult(Activity caller, Activity picked) {
        // Asserts that the picker is finishing, delivers its result to the caller with the
        // picker's own starting intent, then runs the posted work.
        assertTrue(picked.isFinishing());
        shadowOf(caller).receiveResult(picked.getIntent(), shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down as a finger would. */
    private static void refresh(MyOrderListActivity a) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) a.findViewById(R.id.refreshlayout);
        // SwipeRefreshLayout only starts a pull when its list cannot scroll up, so the list is
        // moved to the top first.
        rows(a).scrollToPosition(0);
        waitFor("the top", () -> !rows(a).canScrollVertically(-1));
        long t = SystemClock.uptimeMillis();
        // x is the horizontal centre and step is 30 dp in pixels. Event 0 is down at y 10, events
        // 1 to 10 move down step by step, and event 11 is up at the same y as event 10; at density
        // 1 that runs from 10 to 310 px.
        float x = layout.getWidth() / 2f, step = 30 * a.getResources().getDisplayMetrics().density;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, 10 + Math.min(i, 10) * step, 0));
        }
        waitFor("refreshing", layout::isRefreshing);
        // the spinner's animation, whose end calls the listener, is not drawn here: call it as that end does
        ((SwipeRefreshLayout.OnRefreshListener) field(layout, "mListener")).onRefresh();
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, not its superclasses.
     * Failures become AssertionError so the helper can be used inside lambdas.
     */
    private static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static RecyclerView rows(Activity a) {
        // Product lists, pickers and the order list all use the id recyclerview.
        return (RecyclerView) a.findViewById(R.id.recyclerview);
    }

    private static View dialogView() {
        // Returns null when no dialog exists. find then treats null as no match, so shows returns
        // false.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }

    private static TextView find(View v, String text) {
        // Depth-first, returning the first shown TextView whose whole text matches; hidden or
        // filtered-out views never match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        return find(v, text) != null;
    }

    private static void clickText(View v, String text) {
        // If no view on the way to the root has a listener, the root itself is clicked.
        View t = find(v, text);
        assertNotNull("no " + text, t);
        // the view that listens: the text itself or the row holding it
        while (!t.hasOnClickListeners() && t.getParent() instanceof View) {
            t = (View) t.getParent();
        }
        t.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row that shows the text. */
    private static View rowOf(RecyclerView rows, String text) {
        // Looks only at rows currently laid out as children, not at every adapter item, so the row
        // must be on screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The page the screen's WebView was told to load, fetched through the stand-in. */
    private static String pageOf(Activity a) throws Exception {
        // Fails if the WebView was never told to load a URL.
        String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
        assertNotNull(url);
        return fetch(url);
    }

    private static String fetch(String url) throws Exception {
        // Any status other than 200 fails the test before the body is read.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The newest order of the logged-in user on the server, in short. */
    private static String lastOrder() throws Exception {
        // Index 0 is the newest order, as orders returns them.
        JsonObject o = orders().get(0).getAsJsonObject();
        String s = "";
        for (String k : new String[]{"contactName", "contactPhone", "districtName", "streetVillageName", "address", "payStatusName", "processStatusName"}) {
            s += o.get(k).getAsString() + " ";
        }
        return s + o.getAsJsonObject("productPackage").get("name").getAsString();
    }

    /** The logged-in user's own orders on the server, newest first. */
    private static com.google.gson.JsonArray orders() throws Exception {
        // A page size of 100 is meant to return every order a test makes in one page; agentOrder=0
        // keeps to the user's own orders.
        String json = fetch(API + "order/list?version=1&platform=2&pageSize=100&agentOrder=0&token=" + MyApplication.getInstance().getToken());
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("results");
    }

    /** Setup: an order booked by the logged-in user (100M broadband in Guangzhou). */
    private static void placeOrder(String name) throws Exception {
        // Fixed city, package and contact phone. The name is URL-encoded because it holds Chinese
        // characters.
        fetch(API + "order/save?version=1&platform=2&provinceId=1&cityId=101&productPackageId=3&agentOrder=0&contactPhone=13900001111&contactName="
                + URLEncoder.encode(name, "UTF-8") + "&token=" + MyApplication.getInstance().getToken());
    }

    private static PackageInfo alipayApp() {
        // Only the package name is set, which is all that registering it as installed needs here.
        PackageInfo p = new PackageInfo();
        p.packageName = "com.eg.android.AlipayGphone";
        return p;
    }
}
