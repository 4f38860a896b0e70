/*
 * Drives the agent tab's screens: figures and entry points, income and cash withdrawal,
 * performance counts and lists, the team list with contact invites and sharing, and pre-install
 * forms, photos and file uploads. Test data is seeded through the backend's own API (api,
 * registerInvitees), and fake contacts and photos are put into the phone's content providers.
 * Outcomes are read from views, toasts and started intents, and from the backend's in-memory store
 * through reflection (serverRecords). Screens that register on the event bus go into listening,
 * and the @After hook destroys them.
 */
package com.talsalia.guangdwk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.talsalia.guangdwk.business.http.HttpRequestFactory;
import com.talsalia.guangdwk.business.model.ProductType;
import com.talsalia.guangdwk.business.ui.agent.*;
import com.talsalia.guangdwk.business.ui.mine.EditCashAccountActivity;
import com.talsalia.guangdwk.business.ui.personal.MyOrderListActivity;
import com.talsalia.guangdwk.business.ui.personal.ProductListActivity;
import com.talsalia.guangdwk.business.ui.personal.SelectCityActivity;
import com.talsalia.guangdwk.tools.Common;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Agent tab, income and withdrawal, performance, my team, pre-install. */
public class AgentJobsTest extends AppTestBase {

    @Test
    public void agentTabShowsCaptainFiguresAndOpensEntries() {
        // The captain account comes with seeded orders and two invited members.
        MainActivity main = loginAs("13800000001", "123456");
        String token = MyApplication.getInstance().getToken();
        agentTab(main);
        // 60 own fee + 12 team fee from the seeded installed orders; two invited members
        assertEquals("队长：张队长 13800000001 我的收益\n72.00元 我的团队\n2人", texts(main, R.id.name, R.id.mobile, R.id.my_income, R.id.my_team));
        // Opening the tab must keep the session token unchanged, and that token must not be empty.
        assertEquals(token, MyApplication.getInstance().getToken());
        assertNotEquals("", token);

        // Parallel arrays: each entry view must start the screen at the same index. opened checks
        // the intent without bringing the screen up, so the main screen stays in front for the
        // next click.
        int[] entries = {R.id.my_income, R.id.performance_list, R.id.my_team, R.id.expect_install_layout};
        Class<?>[] screens = {MyIncomeActivity.class, AchievementListActivity.class, MyTeamActivity.class, ExpectInstallActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            opened(screens[i]);
        }
        // main_tab_2 is the agent tab's fragment. Until its productTypeList field, read by
        // reflection, is set, the product tiles start nothing, as the out-of-reach case in
        // agentScreensTakeFailedReplies shows.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_2");
        waitFor("the product types", () -> field(tab, "productTypeList") != null);
        click(main, R.id.broadband_layout);
        Intent products = opened(ProductListActivity.class);
        // The broadband tile passes the product type with code BROADBAND and flags the list as
        // opened by an agent.
        assertEquals("BROADBAND", ((ProductType) products.getSerializableExtra("product_type")).code);
        assertTrue(products.getBooleanExtra("is_agent", false));
    }

    @Test
    public void incomeShowsFiguresAndTipsAndWithdrawsToPickedAccount() {
        MainActivity main = loginAs("13800000001", "123456");
        // An account must exist before pickAccount can choose row 0 of the account list.
        addAlipay(main, "zhang@pay.example", "张队长");
        MyIncomeActivity income = openIncome(main);
        // Total 72.00 is 60.00 direct plus 12.00 team; nothing has been withdrawn, so the balance
        // is the full 72.00, and 30.00 is not yet confirmed.
        assertEquals("¥ 72.00 ¥ 60.00 ¥ 12.00 ¥ 0.00 ¥ 72.00 ¥ 30.00", texts(income, R.id.all_income_text, R.id.direct_income_text,
                R.id.team_income_text, R.id.all_cash, R.id.balance, R.id.not_confirm_income));
        // dialogMessage closes each tip dialog with its ok button before returning the message, so
        // the second tip opens on a clear screen.
        click(income, R.id.direct_income_tip);
        assertTrue(dialogMessage().startsWith("直接代理收益"));
        click(income, R.id.team_income_tip);
        assertTrue(dialogMessage().startsWith("团队管理收益"));

        click(income, R.id.cash);
        CashActivity cash = next(CashActivity.class);
        pickAccount(cash);
        assertEquals("支付宝 zhang@pay.example 张队长", texts(cash, R.id.account_type, R.id.account, R.id.real_name));
        type(cash, R.id.amount_edit, "50");
        toastAfter(() -> click(cash, R.id.confirm), "申请提现成功");
        assertTrue(cash.isFinishing());

        click(income, R.id.account_detail_layout);
        FeeRecordListActivity records = next(FeeRecordListActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerview);
        // The first row of the fee records is the 50 just withdrawn, shown as a negative amount
        // with the chosen account.
        assertEquals("提现到支付宝 zhang@pay.example ¥ -50.00", texts(row(list, 0), R.id.content, R.id.amount));
    }

    @Test
    public void cashRefusesNoAccountNoAmountExcessAndZeroBalance() {
        MainActivity main = loginAs("13800000001", "123456");
        addAlipay(main, "zhang@pay.example", "张队长");
        CashActivity cash = openCash(main);
        // The checks run in this order: account chosen, then an amount ("." counts as none), then
        // the amount against the balance. 72.01 is one cent over the 72.00 balance.
        toastAfter(() -> click(cash, R.id.confirm), "请选择提现方式");
        pickAccount(cash);
        toastAfter(() -> click(cash, R.id.confirm), "请输入金额");
        type(cash, R.id.amount_edit, ".");
        toastAfter(() -> click(cash, R.id.confirm), "请输入金额");
        type(cash, R.id.amount_edit, "72.01");
        toastAfter(() -> click(cash, R.id.confirm), "提现金额不能大于账户余额");
        // the whole balance may go
        type(cash, R.id.amount_edit, "72.00");
        toastAfter(() -> click(cash, R.id.confirm), "申请提现成功");

        // back on the main screen the tab reloads the figures: nothing is left to withdraw
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        waitFor("the balance reloaded", () -> "0.00".equals(MyApplication.getInstance().newUser.balance));
        CashActivity again = openCash(main);
        pickAccount(again);
        type(again, R.id.amount_edit, "1");
        // With a zero balance a different message fires than for an amount over the balance, so
        // the zero check runs first.
        toastAfter(() -> click(again, R.id.confirm), "余额不足，无法提现");
    }

    @Test
    public void performanceCountsOpenTheirListsAndTeamAchievementsLoadInPages() throws Exception {
        // 21 invitees plus the captain's two existing members make 23 team rows, which is one full
        // page of 20 and then 3.
        registerInvitees("13800000001", 21);
        MainActivity main = loginAs("13800000001", "123456");
        // One pre-order saved with the captain's token gives the follow-up count of 1 checked
        // below.
        api("preOrder/save", "token=" + MyApplication.getInstance().getToken()
                + "&contactName=Chen&contactPhone=13911112222&provinceId=1&cityId=101&expireYear=2026&expireMonth=6&currentServiceOperator=1");
        agentTab(main);
        click(main, R.id.performance_list);
        AchievementListActivity achievements = next(AchievementListActivity.class);
        ViewGroup installed = achievements.findViewById(R.id.already_install_layout);
        ViewGroup expected = achievements.findViewById(R.id.expect_install_layout);
        // Five installed-status rows and four expected-status rows. Row 0 of each holds a total,
        // is disabled and opens nothing.
        waitFor("the status counts", () -> installed.getChildCount() == 5 && expected.getChildCount() == 4);
        assertEquals("报装用户总数 2", texts(installed.getChildAt(0), R.id.name, R.id.number));
        assertEquals("待安装 1", texts(installed.getChildAt(1), R.id.name, R.id.number));
        assertEquals("待跟进 1", texts(expected.getChildAt(1), R.id.name, R.id.number));
        // the totals are not links
        assertFalse(installed.getChildAt(0).isEnabled());
        assertFalse(expected.getChildAt(0).isEnabled());

        // The pending-install row opens the order list filtered by process status 1 in agent mode.
        installed.getChildAt(1).performClick();
        Intent orders = opened(MyOrderListActivity.class);
        assertEquals(1, orders.getIntExtra("process_status", -1));
        assertTrue(orders.getBooleanExtra("is_agent", false));
        // The follow-up row opens the pre-install list, whose first row is the pre-order saved
        // above.
        expected.getChildAt(1).performClick();
        PreInstallUserListActivity preInstalls = next(PreInstallUserListActivity.class);
        assertEquals("Chen 13911112222 待跟进", texts(row(preInstalls.findViewById(R.id.recyclerview), 0), R.id.name_phone, R.id.status));

        click(achievements, R.id.tab_team);
        RecyclerView team = achievements.findViewById(R.id.recyclerview);
        // Scrolling loads the second page. Row 22 is the last of the 23 and shows a member with
        // one order worth 1200.00.
        waitFor("the first page", () -> team.getAdapter() != null && team.getAdapter().getItemCount() == 20);
        scrollToEnd(team, 23);
        assertEquals("李四 13800000002 1单 ¥ 1200.00", texts(row(team, 22), R.id.name, R.id.phone, R.id.order_number, R.id.amount));
    }

    @Test
    public void listsThatCameBackEmptyShowRowsOnRefreshAndPageOn() throws Exception {
        // This account starts with no team and no pre-orders, so all three lists first show the
        // no-data label.
        MainActivity main = loginAs("13800000003", "123456");
        agentTab(main);
        click(main, R.id.my_team);
        MyTeamActivity team = next(MyTeamActivity.class);
        click(main, R.id.performance_list);
        AchievementListActivity achievements = next(AchievementListActivity.class);
        ViewGroup expected = achievements.findViewById(R.id.expect_install_layout);
        waitFor("the status counts", () -> expected.getChildCount() == 4);
        expected.getChildAt(1).performClick();
        PreInstallUserListActivity preInstalls = next(PreInstallUserListActivity.class);
        click(achievements, R.id.tab_team);
        Activity[] lists = {team, achievements, preInstalls};
        for (Activity a : lists) {
            waitFor("the no data label", () -> a.findViewById(R.id.no_data_label).getVisibility() == View.VISIBLE);
        }
        registerInvitees("13800000003", 21);
        // 21 pre-orders with phones 13911110000 to 13911110020, one more than a page.
        for (int i = 0; i < 21; i++) {
            api("preOrder/save", "token=" + MyApplication.getInstance().getToken() + "&contactName=C" + i
                    + "&contactPhone=1391111" + String.format("%04d", i) + "&provinceId=1&cityId=101&expireYear=2026&expireMonth=6&currentServiceOperator=1");
        }
        // a pull brings the rows in, and scrolling pages on after it
        for (Activity a : lists) {
            RecyclerView list = a.findViewById(R.id.recyclerview);
            ((SwipeRefreshLayout.OnRefreshListener) field(a.findViewById(R.id.refreshlayout), "mListener")).onRefresh();
            waitFor("the first page", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 20);
            scrollToEnd(list, 21);
        }
    }

    @Test
    public void agentScreensTakeFailedReplies() throws Exception {
        loginAs("13800000001", "123456");
        // A second main screen built with its own controller, so the test can pause and resume it.
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = ctl.get();
        agentTab(main);
        // the session ends on the server (signed out elsewhere): the tab keeps its figures on resume
        api("account/logout", "token=" + MyApplication.getInstance().getToken());
        // After the server-side logout, a resume must leave the captain's figures in place instead
        // of clearing them.
        ctl.pause().resume();
        settle();
        assertEquals("队长：张队长", text(main, R.id.name));
        // a main screen opened with the business server out of reach gets no product types: its tiles open nothing
        businessServerOutOfReach(() -> {
            // Built while the business server is out of reach, this screen never gets product
            // types, so clicking either tile starts nothing.
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(again, R.id.tab_agent);
            settle();
            click(again, R.id.discount_package_layout);
            click(again, R.id.broadband_layout);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        });
        // the performance counts and the team list stay empty; my team logs out
        click(main, R.id.performance_list);
        AchievementListActivity achievements = next(AchievementListActivity.class);
        click(achievements, R.id.tab_team);
        settle();
        // The performance counts never arrive, so the installed layout has no rows, while opening
        // my team with the dead token leads to the launcher.
        assertEquals(0, ((ViewGroup) achievements.findViewById(R.id.already_install_layout)).getChildCount());
        click(main, R.id.my_team);
        next(MyTeamActivity.class);
        next(MyLauncherActivity.class);
    }

    @Test
    public void myTeamLoadsInPagesInvitesPickedContactsBySmsAndSharesToWechat() throws Exception {
        // 21 invitees plus the two existing members make 23 rows, and the index column counts from
        // 1, so row 22 shows 23.
        registerInvitees("13800000001", 21);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MyTeamActivity team = agentEntry(R.id.my_team, MyTeamActivity.class);
        RecyclerView members = team.findViewById(R.id.recyclerview);
        waitFor("the first page", () -> members.getAdapter().getItemCount() == 20);
        scrollToEnd(members, 23);
        assertEquals("23 李四 13800000002", texts(row(members, 22), R.id.index, R.id.name, R.id.phone));

        // The numbers use spaces, dashes and plain digits; the invites recorded on the server hold
        // digits only.
        phoneContacts(new Object[]{"陈小明", "139 0000 0011"}, new Object[]{"林小红", "139-0000-0012"}, new Object[]{"周大伟", "13900000013"});
        click(team, R.id.sms_invite);
        ContactListActivity contacts = next(ContactListActivity.class);
        RecyclerView list = contacts.findViewById(R.id.recyclerview);
        // Rows 0 and 2 are picked, so exactly two invites go out, in the order picked.
        row(list, 0).performClick();
        row(list, 2).performClick();
        click(contacts, R.id.iv_title_right2);
        // The picker finishes on confirm, and its result is handed back to the team screen, which
        // sends the invites.
        toastAfter(() -> returnResult(team, contacts), "邀请成功");
        List<Object> invites = serverRecords("invite");
        assertEquals(2, invites.size());
        assertEquals("13900000011 13900000013", fields(invites.get(0), "ref") + " " + fields(invites.get(1), "ref"));

        // The share text loads asynchronously into shareContent, and the share button is pressed
        // only once that field is no longer empty.
        waitFor("the share text", () -> !"".equals(field(team, "shareContent")));
        click(team, R.id.wechat_invite);
        // ShareSDK's lastPlatform and lastShare record the platform and text of the last share.
        assertEquals("Wechat", ShareSDK.lastPlatform);
        assertEquals("广电悟空：宽带电视一站办理，邀请你一起加入", ShareSDK.lastShare.get("text"));
    }

    @Test
    public void contactPickerRefusesAnEmptySelection() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MyTeamActivity team = agentEntry(R.id.my_team, MyTeamActivity.class);
        phoneContacts(new Object[]{"陈小明", "13900000011"});
        click(team, R.id.sms_invite);
        ContactListActivity contacts = next(ContactListActivity.class);
        // a second tap takes the pick back
        row(contacts.findViewById(R.id.recyclerview), 0).performClick();
        // Tapping the same row twice leaves nothing selected, so confirm is refused and the picker
        // stays open.
        row(contacts.findViewById(R.id.recyclerview), 0).performClick();
        toastAfter(() -> click(contacts, R.id.iv_title_right2), "请选择联系人");
        assertFalse(contacts.isFinishing());
    }

    @Test
    public void preInstallSavesFormUploadsAlbumPhotosAndChosenFiles() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two photos go into the media store, and the contract file goes into Common.mRootDirPath,
        // which the pre-install screen lists.
        photos("a.png", "b.png");
        File file = new File(Common.mRootDirPath, "contract.txt");
        Files.write(file.toPath(), "contract".getBytes());
        ExpectInstallActivity expect = openExpectInstall();

        click(expect, R.id.fill_form_layout);
        FillFormActivity form = next(FillFormActivity.class);
        type(form, R.id.name_edit, "Chen");
        type(form, R.id.mobile_edit, "13912345678");
        type(form, R.id.year_edit, "2026");
        type(form, R.id.month_edit, "6");
        click(form, R.id.provider_layout);
        // The operator is chosen by finding its label text in the window and clicking it.
        findText(form.getWindow().getDecorView(), "移动").performClick();
        click(form, R.id.city_layout);
        SelectCityActivity cities = next(SelectCityActivity.class);
        listening.add(cities);
        // 广东省, 广州市, 深圳市
        row(cities.findViewById(R.id.recyclerview), 2).findViewById(R.id.text).performClick();
        returnResult(form, cities);
        toastAfter(() -> click(form, R.id.submit), "预约安装成功");
        assertEquals("13912345678 1 102 2026 6 3", fields(serverRecords("preOrders").get(0),
                "contactPhone", "provinceId", "cityId", "expireYear", "expireMonth", "operator"));

        click(expect, R.id.album_layout);
        AlbumActivity album = next(AlbumActivity.class);
        GridView grid = album.findViewById(R.id.gridview);
        waitFor("the photos", () -> grid.getChildCount() == 2);
        // Both photos are ticked by position before confirming, and the upload dialog appears once
        // its ok button exists.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        click(album, R.id.iv_title_right2);
        waitFor("the upload dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        // the compressed copies go up, each under its own name
        List<Object> uploaded = serverRecords("file");
        assertEquals(2, uploaded.size());
        // Each upload record holds a different name ending in .jpg, even though the photos were
        // PNGs.
        assertNotEquals(field(uploaded.get(0), "ref"), field(uploaded.get(1), "ref"));
        assertTrue(fields(uploaded.get(0), "ref").endsWith(".jpg"));
        // Pressing ok on the finished upload dialog closes the album screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(album.isFinishing());

        RecyclerView files = expect.findViewById(R.id.recyclerview);
        rowWith(files, "contract.txt").performClick();
        waitFor("the file ticked", () -> rowWith(files, "contract.txt").findViewById(R.id.selected).getVisibility() == View.VISIBLE);
        toastAfter(() -> click(expect, R.id.iv_title_right2), "上传成功");
        // The chosen file is the third upload record, after the two photos.
        assertEquals("contract.txt", field(serverRecords("file").get(2), "ref"));
        // The tick is cleared after the upload succeeds.
        waitFor("the file unticked", () -> rowWith(files, "contract.txt").findViewById(R.id.selected).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void preInstallRefusesMissingPhoneOrExpiryAndEmptySelections() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photos("a.png");
        File gone = new File(Common.mRootDirPath, "gone.txt");
        Files.write(gone.toPath(), "gone".getBytes());
        ExpectInstallActivity expect = openExpectInstall();
        // Confirming with no file ticked is refused before anything is sent.
        toastAfter(() -> click(expect, R.id.iv_title_right2), "请选择文件");
        // a chosen file that is gone by the upload fails it, and nothing is sent
        rowWith(expect.findViewById(R.id.recyclerview), "gone.txt").performClick();
        // The ticked file is deleted before confirming, so the upload fails and its dialog is
        // already closed.
        assertTrue(gone.delete());
        toastAfter(() -> click(expect, R.id.iv_title_right2), "上传失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(expect, R.id.fill_form_layout);
        FillFormActivity form = next(FillFormActivity.class);
        type(form, R.id.name_edit, "Chen");
        // Phone is checked first. Year without month, and month without year, both give the expiry
        // message.
        toastAfter(() -> click(form, R.id.submit), "请输入电话");
        type(form, R.id.mobile_edit, "13912345678");
        type(form, R.id.year_edit, "2026");
        toastAfter(() -> click(form, R.id.submit), "请输入到期时间");
        type(form, R.id.year_edit, "");
        type(form, R.id.month_edit, "6");
        toastAfter(() -> click(form, R.id.submit), "请输入到期时间");

        click(expect, R.id.album_layout);
        AlbumActivity album = next(AlbumActivity.class);
        GridView grid = album.findViewById(R.id.gridview);
        waitFor("the photos", () -> grid.getChildCount() == 1);
        // Confirming the album with no photo ticked is refused, and the server ends up with
        // neither pre-orders nor file records.
        toastAfter(() -> click(album, R.id.iv_title_right2), "请选择照片文件");
        assertTrue(serverRecords("preOrders").isEmpty());
        assertTrue(serverRecords("file").isEmpty());
    }

    // ---- helpers

    /** Screens that listen on the app's event bus; they are closed after each test. */
    private final List<Activity> listening = new ArrayList<>();

    /**
     * Destroying each listed screen after the test keeps its event bus registration from reaching
     * later tests.
     */
    @After
    public void closeListeningScreens() {
        for (Activity a : listening) {
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
        }
    }

    private ExpectInstallActivity openExpectInstall() {
        ExpectInstallActivity expect = agentEntry(R.id.expect_install_layout, ExpectInstallActivity.class);
        listening.add(expect);
        return expect;
    }

    /** Logs in as the captain and opens an entry of the agent tab. */
    private static <T extends Activity> T agentEntry(int entry, Class<T> screen) {
        // The entry is always opened as the captain, 13800000001.
        MainActivity main = loginAs("13800000001", "123456");
        agentTab(main);
        click(main, entry);
        return next(screen);
    }

    /** Invited members of the phone, registered through the backend's own API. */
    private static void registerInvitees(String inviter, int count) throws IOException {
        // Phones run from 13700000000 upward, with the index as the last four digits, so up to
        // 10000 distinct numbers, each with password 123456 and the given inviter.
        for (int i = 0; i < count; i++) {
            api("account/regist", "mobile=1370000" + String.format("%04d", i) + "&password=123456&intviteMobile=" + inviter);
        }
    }

    private static void api(String route, String query) throws IOException {
        // Every route gets version=1 and platform=2 before the test's own query.
        URL url = new URL(HttpRequestFactory.URL + "interface/" + route + "?version=1&platform=2&" + query);
        try (InputStream in = url.openStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The reply is the assertion message, so a refusal shows the server's text.
            assertTrue(reply, reply.contains("\"result\":true"));
        }
    }

    /** The backend stand-in's own state: its pre-orders, or its records of a kind. */
    private List<Object> serverRecords(String kind) {
        // Pre-orders are kept in their own list, while every other kind is filtered from the
        // shared entries list by each entry's kind field.
        Object store = field(server, "store");
        // Copying the list keeps removeIf from changing the server's store.
        List<Object> all = new ArrayList<>((List<?>) field(store, kind.equals("preOrders") ? kind : "entries"));
        all.removeIf(e -> !kind.equals("preOrders") && !kind.equals(field(e, "kind")));
        return all;
    }

    /** The phone's contacts: name and number rows. */
    private static void phoneContacts(Object[]... rows) {
        // Each row gives a display name, then a number.
        provide(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, rows,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER);
    }

    /** Small pictures put in the phone's media store. */
    private static void photos(String... names) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String name : names) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The DATA column gives the path to write to. A 40×30 PNG is written there so that the
            // media row points at a real image file.
            try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                assertTrue(c.moveToFirst());
                File f = new File(c.getString(0));
                f.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(f)) {
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
    }

    /** What the phone's provider answers to the next query of the uri. */
    private static void provide(Uri uri, Object[][] rows, String... columns) {
        // The cursor is registered for this URI only and answers its query with the given rows and
        // columns.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(columns));
        cursor.setResults(rows);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, cursor);
    }

    /** Scrolls the list down until the next pages have come in. */
    private static void scrollToEnd(RecyclerView list, int total) {
        // Each poll scrolls 10000 px down, which triggers the next page load, and stops when the
        // adapter holds the expected total.
        waitFor(total + " rows", () -> {
            list.scrollBy(0, 10000);
            return list.getAdapter().getItemCount() == total;
        });
    }

    /**
     * After waiting for the text to appear, the walk goes up from the matching view until its
     * parent is the list, so the whole row is returned and can be clicked.
     */
    private static View rowWith(RecyclerView list, String text) {
        waitFor("a row with " + text, () -> findText(list, text) != null);
        View v = findText(list, text);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the string exactly, or
     * null if none matches.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the agent tab and waits for the captain's figures. */
    private static void agentTab(MainActivity main) {
        // The tab's figures load asynchronously, so the wait lasts until the name view exists with
        // the captain prefix.
        click(main, R.id.tab_agent);
        waitFor("the captain's name", () -> main.findViewById(R.id.name) != null && text(main, R.id.name).startsWith("队长："));
    }

    /** Checks the screen the app started, without bringing it up. */
    private static Intent opened(Class<?> expected) {
        // Robolectric's getNextStartedActivity removes the intent from the queue, so each started
        // screen is checked once.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Hands the result the screen set back to the one that started it. */
    private static void returnResult(Activity caller, Activity callee) {
        // The callee must have finished; its own intent, result code and data are delivered to the
        // caller as the result of that request.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private static void toastAfter(Runnable action, String text) {
        // Resetting first keeps a toast from an earlier step from satisfying the wait.
        ShadowToast.reset();
        action.run();
        waitForToast(text);
    }

    /** Adds an Alipay cash account on the mine tab. */
    private static void addAlipay(MainActivity main, String account, String name) {
        click(main, R.id.tab_mine);
        click(main, R.id.alipay_layout);
        EditCashAccountActivity edit = next(EditCashAccountActivity.class);
        type(edit, R.id.account_edit, account);
        type(edit, R.id.name_edit, name);
        // The title's right button saves the account and finishes the edit screen; handing its
        // result back to the main screen shows the saved toast.
        click(edit, R.id.iv_title_right2);
        toastAfter(() -> returnResult(main, edit), "修改支付宝成功");
    }

    /**
     * Income opens from the agent tab, and cash opens from the income screen.
     */
    private static MyIncomeActivity openIncome(MainActivity main) {
        agentTab(main);
        click(main, R.id.my_income);
        return next(MyIncomeActivity.class);
    }

    private static CashActivity openCash(MainActivity main) {
        MyIncomeActivity income = openIncome(main);
        click(income, R.id.cash);
        return next(CashActivity.class);
    }

    /** Picks the first account in the account list. */
    private static void pickAccount(CashActivity cash) {
        click(cash, R.id.account_type_layout);
        CashAccountListActivity accounts = next(CashAccountListActivity.class);
        row(accounts.findViewById(R.id.recyclerview), 0).performClick();
        returnResult(cash, accounts);
    }

    /** The row at the position once the list has laid it out. */
    private static View row(RecyclerView list, int position) {
        // A holder exists only once the list has laid that position out, so the helper waits until
        // it does.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * getDeclaredField searches only the runtime class, not its superclasses; a missing field
     * becomes an AssertionError.
     */
    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the views from the whole window.
     */
    private static String texts(Activity a, int... ids) {
        return texts(a.getWindow().getDecorView(), ids);
    }

    /** The texts of the views, joined by spaces. */
    private static String texts(View row, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // A single space goes between texts, with none before the first.
            b.append(b.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
        }
        return b.toString();
    }

    /**
     * Joins the fields' values with single spaces, in the order given.
     */
    private static String fields(Object owner, String... names) {
        StringBuilder b = new StringBuilder();
        for (String name : names) {
            b.append(b.length() == 0 ? "" : " ").append(field(owner, name));
        }
        return b.toString();
    }

    /**
     * The dialog must be showing; ok must close it; the message text is read from its window after
     * it closes.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView(), R.id.message);
    }
}
