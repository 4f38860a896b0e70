/*
 * Drives the logged-in app through its dial tab and the screens opened from that tab's grid,
 * checking what each screen shows, which toasts appear and what gets saved. Each test logs in
 * through AppTestBase, then works the UI through the keypad, grid and dialog helpers here;
 * typeOnKeypad and openMore switch to the dial tab first, so they can be called from any tab.
 * PhoneProvider is registered for the call log and contacts authorities before the app's start-up
 * is run again, so the app's reads of the phone see only rows the test inserted. Calls handed to
 * the phone are read back as started activity intents rather than screens.
 */
package com.talsalia.guangdwk;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsalia.guangdwk.UI.activity.CallDialerLog;
import com.talsalia.guangdwk.UI.activity.CallSetActivity;
import com.talsalia.guangdwk.UI.activity.balance.BalanceActivity;
import com.talsalia.guangdwk.UI.activity.changsepsw.ChangePswActivity;
import com.talsalia.guangdwk.UI.activity.chogzhi.ZhiFeiiActivity;
import com.talsalia.guangdwk.UI.activity.chogzhi.chongzjActivity;
import com.talsalia.guangdwk.UI.activity.huanhao.HuanHaoActivity;
import com.talsalia.guangdwk.UI.activity.recharge.RechargeAcitivity;
import com.talsalia.guangdwk.tools.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dial, call settings, balance, recharge, change password, change number. */
public class CallJobsTest extends AppTestBase {

    /** The phone's call log or contacts: rows inserted by the test, read back with the asked columns. */
    public static class PhoneProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order, each insert appending the ContentValues it was given;
         * the provider does no filtering at all.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider loaded, so the resolver will route
            // its authority's URIs here.
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The URI comes back as passed, with no row id appended.
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the columns the caller asked for, so a caller must pass a
            // projection; selection, args and sort are ignored, so every inserted row is returned
            // in insertion order.
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues v : rows) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // A column the row never had reads as null; the unnamed call in the recents
                    // test has no cached name, so its name column is null.
                    row[i] = v.get(projection[i]);
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is given for any URI.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever removed; zero rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is ever changed; zero rows are reported.
            return 0;
        }
    }

    /**
     * Runs the main looper's tasks already due, so work posted by a click, such as a fragment
     * transaction, takes effect before the test looks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the number on the dial tab's keypad, after deleting what the field held. */
    private static void typeOnKeypad(MainActivity main, String number) {
        click(main, R.id.tab_dial);
        // One delete per character the field holds: with "12345" in the field the loop presses the
        // delete key five times, leaving it empty.
        for (int i = text(main, R.id.et_number).length(); i > 0; i--) {
            click(main, R.id.key_delete);
        }
        for (char ch : number.toCharArray()) {
            // The digit's char minus '0' indexes the key table, so '7' gives 7 and presses key_7;
            // the number must hold digits only, any other char falls outside the ten keys.
            click(main, new int[]{R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
                    R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9}[ch - '0']);
        }
        // Proves each key reached the field; for an empty number only the delete loop runs and the
        // field stays empty.
        assertEquals(number, text(main, R.id.et_number));
    }

    /** The direct / callback dialog the call key opened, or null. */
    private static View callDialog(MainActivity main) {
        // Idles first so a dialog fragment shown by the call key's click has been added before it
        // is looked up.
        idle();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("CallDialerLog");
        // Null when the tag finds nothing, finds another class, or finds a fragment already
        // removed, which is how a dismissed dialog is told apart.
        return f instanceof CallDialerLog && f.isAdded() ? f.getView() : null;
    }

    /** Taps an entry of the dial tab's grid and brings up the screen it opens. */
    private static <T extends Activity> T openMore(MainActivity main, int position, Class<T> screen) {
        click(main, R.id.tab_dial);
        GridView grid = (GridView) main.findViewById(R.id.gv_more);
        // The item view is built from the adapter and the position is passed as the id too;
        // positions seen in these tests are 0 balance, 1 recharge, 2 change password, 3 change
        // number, 4 call settings.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // next waits for the started intent and fails if it names another screen.
        return next(screen);
    }

    private static Intent nextCall() {
        // Unlike next, this does not wait: the call intent must already have been started by the
        // click that chose direct dialing.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no call started", call);
        return call;
    }

    private static void assertDialerCall(String number) {
        Intent call = nextCall();
        // ACTION_CALL dials the number at once instead of opening the phone's dialer screen.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    private static boolean checked(Activity a, int id) {
        return ((ToggleButton) a.findViewById(id)).isChecked();
    }

    /** The phone loses its network: the app's own check sees no connection. */
    private static void offline(Activity a) {
        // With no active network the app's connectivity check fails before any request is sent.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    // ---- dial

    @Test
    public void typedNumberIsCalledBackThroughTheServer() {
        MainActivity main = loginAs("13800000001", "123456");
        typeOnKeypad(main, "13800000002");
        click(main, R.id.btn_call);
        View dialog = callDialog(main);
        assertNotNull("the call key opens CallDialerLog", dialog);
        dialog.findViewById(R.id.huibo).performClick();
        // The toast names the logged-in phone, which gets the incoming call, then the typed number
        // it will be joined to.
        waitForToast("回拨已发起，请留意13800000001的来电，接通后将呼叫13800000002");
        // Choosing callback dismisses the dialog.
        assertNull(callDialog(main));
    }

    @Test
    public void dialRefusesBadNumbersReportsARefusedCallbackAndCallsDirect() {
        MainActivity main = loginAs("13800000003", "123456");
        typeOnKeypad(main, "");
        click(main, R.id.btn_call);
        waitForToast("请输入要拨打的号码");
        // Five digits are refused before any dialog opens, so callDialog finds none.
        typeOnKeypad(main, "12345");
        click(main, R.id.btn_call);
        waitForToast("号码格式不正确");
        assertNull(callDialog(main));
        typeOnKeypad(main, "02012345678");
        // no balance and no package: the server refuses the callback and the app says why
        click(main, R.id.btn_call);
        // The dialog is shown again for a valid number; the callback choice goes to the server,
        // which refuses for this account.
        callDialog(main).findViewById(R.id.huibo).performClick();
        waitForToast("余额不足，请充值");
        click(main, R.id.btn_call);
        callDialog(main).findViewById(R.id.zhibo).performClick();
        // Choosing direct skips the server and hands the number to the phone.
        assertDialerCall("02012345678");
        // each choice is kept as the dial mode
        CallSetActivity set = openMore(main, 4, CallSetActivity.class);
        // The last choice made in the dialog, direct, is what call settings show as the dial mode.
        assertTrue(checked(set, R.id.checked_1));
        assertFalse(checked(set, R.id.checked_2));
    }

    @Test
    public void recentCallsAndContactsComeFromThePhoneAndARecentCallDialsAgain() {
        // Each buildContentProvider makes its own instance, so call log rows and contact rows sit
        // in separate lists and never mix.
        Robolectric.buildContentProvider(PhoneProvider.class).create(CallLog.AUTHORITY);
        Robolectric.buildContentProvider(PhoneProvider.class).create("com.android.contacts");
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "13900001111");
        call.put(CallLog.Calls.CACHED_NAME, "王老师");
        resolver.insert(CallLog.Calls.CONTENT_URI, call);
        ContentValues unnamed = new ContentValues();
        unnamed.put(CallLog.Calls.NUMBER, "075512345678");
        resolver.insert(CallLog.Calls.CONTENT_URI, unnamed);
        ContentValues contact = new ContentValues();
        contact.put(Phone.DISPLAY_NAME, "李医生");
        contact.put(Phone.NUMBER, "13900002222");
        resolver.insert(Phone.CONTENT_URI, contact);
        // the app reads the contacts when it starts: start it again now the phone holds one
        MyApplication.getInstance().onCreate();
        // The contact is read as name and number from the contacts authority's rows.
        assertEquals("李医生", MyApplication.getInstance().mContactInfoList.get(0).getName());
        assertEquals("13900002222", MyApplication.getInstance().mContactInfoList.get(0).getPhone());

        MainActivity main = loginAs("13800000001", "123456");
        ListView calls = (ListView) main.findViewById(R.id.lv_calllog);
        // Both call log rows are listed, in the order they were inserted.
        assertEquals(2, calls.getAdapter().getCount());
        View first = calls.getAdapter().getView(0, null, calls);
        assertEquals("王老师", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        View second = calls.getAdapter().getView(1, null, calls);
        // A call with no cached name shows its number where the name would go.
        assertEquals("075512345678", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());
        // Tapping a recent call opens the same direct or callback dialog as the call key, for that
        // row's number.
        calls.performItemClick(second, 1, 1);
        callDialog(main).findViewById(R.id.zhibo).performClick();
        assertDialerCall("075512345678");
    }

    @Test
    public void recentCallsWithNoNameShowTheContactsName() {
        Robolectric.buildContentProvider(PhoneProvider.class).create(CallLog.AUTHORITY);
        Robolectric.buildContentProvider(PhoneProvider.class).create("com.android.contacts");
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Each person gets a contact row and a call log row holding only the number; the names
        // shown must come from matching the number against contacts.
        String[][] people = {{"陈老师", "13611112222"}, {"赵经理", "13733334444"}};
        for (String[] person : people) {
            ContentValues contact = new ContentValues();
            contact.put(Phone.DISPLAY_NAME, person[0]);
            contact.put(Phone.NUMBER, person[1]);
            resolver.insert(Phone.CONTENT_URI, contact);
            ContentValues call = new ContentValues();
            call.put(CallLog.Calls.NUMBER, person[1]);
            resolver.insert(CallLog.Calls.CONTENT_URI, call);
        }
        // the app reads the phone when it starts: start it again now the phone holds them
        MyApplication.getInstance().onCreate();

        MainActivity main = loginAs("13800000001", "123456");
        ListView calls = (ListView) main.findViewById(R.id.lv_calllog);
        for (int i = 0; i < people.length; i++) {
            View row = calls.getAdapter().getView(i, null, calls);
            // Row i shows people[i]'s name, so the list keeps the call log's insertion order.
            assertEquals(people[i][0], ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }
    }

    // ---- call settings

    @Test
    public void callSettingsShowTheSavedModeAndSaveANewOne() {
        MainActivity main = loginAs("13800000001", "123456");
        typeOnKeypad(main, "13800000002");
        click(main, R.id.btn_call);
        callDialog(main).findViewById(R.id.huibo).performClick();
        waitForToast("回拨已发起，请留意13800000001的来电，接通后将呼叫13800000002");

        CallSetActivity set = openMore(main, 4, CallSetActivity.class);
        // checked_1 to checked_3 behave as one group with a single choice, while checked_4 is a
        // separate toggle that is on here.
        assertTrue("callback was saved by the dialog", checked(set, R.id.checked_2));
        assertFalse(checked(set, R.id.checked_1) || checked(set, R.id.checked_3));
        assertTrue(checked(set, R.id.checked_4));
        click(set, R.id.checked_1);
        click(set, R.id.checked_4);
        // Clicking checked_1 clears checked_2; clicking checked_4 turns it off, as the later
        // read-back confirms.
        assertFalse(checked(set, R.id.checked_2));
        // The title's left button finishes the settings screen.
        click(set, R.id.iv_title_left);
        assertTrue(set.isFinishing());

        // no question any more, and the direct mode goes to the phone's dialer
        click(main, R.id.btn_call);
        // With checked_4 off and direct chosen, the call key opens no dialog and dials at once.
        assertNull(callDialog(main));
        assertDialerCall("13800000002");

        set = openMore(main, 4, CallSetActivity.class);
        assertTrue(checked(set, R.id.checked_1));
        assertFalse(checked(set, R.id.checked_2) || checked(set, R.id.checked_3) || checked(set, R.id.checked_4));
        // the phone's own dialing is a mode of its own, read back as such
        click(set, R.id.checked_3);
        set = openMore(main, 4, CallSetActivity.class);
        assertTrue(checked(set, R.id.checked_3));
        assertFalse(checked(set, R.id.checked_1));
        click(main, R.id.btn_call);
        // The phone's own dialing mode also ends in ACTION_CALL for the typed number.
        assertDialerCall("13800000002");
    }

    // ---- balance

    @Test
    public void balanceShowsPhoneBalanceValidityAndPackage() {
        MainActivity main = loginAs("13800000001", "123456");
        BalanceActivity balance = openMore(main, 0, BalanceActivity.class);
        // The balance arrives over the network, so the test waits for the field to be filled
        // before reading any field.
        waitFor("the balance", () -> !text(balance, R.id.tv_user_balance).isEmpty());
        assertEquals("13800000001", text(balance, R.id.tv_user_number));
        assertEquals("20.00", text(balance, R.id.tv_user_balance));
        assertEquals("2027-12-31", text(balance, R.id.tv_user_balance_validity));
        assertEquals(View.VISIBLE, balance.findViewById(R.id.r1).getVisibility());
        assertEquals(View.VISIBLE, balance.findViewById(R.id.r2).getVisibility());
        assertEquals("国内通话100分钟，30天有效", text(balance, R.id.tv_user_mingc));
        // The package end date expected is today plus 30 days, formatted as year-month-day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)),
                text(balance, R.id.tv_user_shijian));
    }

    // ---- recharge

    @Test
    public void cardRechargeCreditsTheBalanceAndIsListed() {
        MainActivity main = loginAs("13800000003", "123456");
        RechargeAcitivity recharge = openMore(main, 1, RechargeAcitivity.class);
        type(recharge, R.id.et_recharge_card, "80000001");
        type(recharge, R.id.et_recharge_psw, "111111");
        click(recharge, R.id.btn_recharge);
        // A successful recharge opens the balance screen and finishes the recharge screen.
        BalanceActivity balance = next(BalanceActivity.class);
        assertTrue(recharge.isFinishing());
        waitFor("the balance", () -> !text(balance, R.id.tv_user_balance).isEmpty());
        // This account had no balance before, so the whole 50.00 shown comes from the card.
        assertEquals("50.00", text(balance, R.id.tv_user_balance));
        // the card's 365 days count on from the new user's 30
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + (30L + 365) * 24 * 3600 * 1000)),
                text(balance, R.id.tv_user_balance_validity));
        // Without a package the package rows are hidden with GONE, not just left empty.
        assertEquals("no package, no package rows", View.GONE, balance.findViewById(R.id.r1).getVisibility());

        // The balance screen's right title button opens the recharge records.
        click(balance, R.id.iv_title_right2);
        chongzjActivity records = next(chongzjActivity.class);
        ListView list = (ListView) records.findViewById(R.id.lv_chongzj);
        // The records load over the network, so the list is empty until the reply is handled.
        waitFor("the recharge record", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("充值卡充值", ((TextView) row.findViewById(R.id.tv_record_title)).getText().toString());
        assertEquals("13800000003", ((TextView) row.findViewById(R.id.tv_record_value)).getText().toString());
    }

    @Test
    public void rechargeRefusesEmptyWrongAndUsedCards() {
        MainActivity main = loginAs("13800000003", "123456");
        RechargeAcitivity recharge = openMore(main, 1, RechargeAcitivity.class);
        // The checks run in order, empty card number, then empty card password, then a wrong pair,
        // each stopping at the first failure.
        click(recharge, R.id.btn_recharge);
        waitForToast("卡号不能为空");
        type(recharge, R.id.et_recharge_card, "80000002");
        click(recharge, R.id.btn_recharge);
        waitForToast("卡密不能为空");
        type(recharge, R.id.et_recharge_psw, "111111");
        click(recharge, R.id.btn_recharge);
        waitForToast("卡号，卡密错误");
        type(recharge, R.id.et_recharge_psw, "222222");
        click(recharge, R.id.btn_recharge);
        // The right pair succeeds and uses up card 80000002, which the next attempt reuses.
        next(BalanceActivity.class);
        recharge = openMore(main, 1, RechargeAcitivity.class);
        type(recharge, R.id.et_recharge_card, "80000002");
        type(recharge, R.id.et_recharge_psw, "222222");
        click(recharge, R.id.btn_recharge);
        waitForToast("充值卡已被使用!");
        // A refused card leaves the recharge screen open for another try.
        assertFalse(recharge.isFinishing());
        // with no network the screen says so and lets go of its dialog
        offline(recharge);
        click(recharge, R.id.btn_recharge);
        // No wait is needed: the offline toast is shown during the click itself.
        assertEquals("网络未连接,请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tariffShowsItsGroupsAndExpandsOne() {
        MainActivity main = loginAs("13800000003", "123456");
        RechargeAcitivity recharge = openMore(main, 1, RechargeAcitivity.class);
        click(recharge, R.id.iv_title_right2);
        ZhiFeiiActivity tariff = next(ZhiFeiiActivity.class);
        ExpandableListView groups = (ExpandableListView) tariff.findViewById(R.id.elv_zhifei);
        // Five collapsed group headers make five items; expanding group 1 adds its one child, so
        // the count becomes six and the child sits at flat position 2, right after its header.
        assertEquals(5, groups.getAdapter().getCount());
        View head = groups.getAdapter().getView(1, null, groups);
        assertEquals("计费方式", ((TextView) head).getText().toString());
        groups.performItemClick(head, 1, 1);
        assertTrue(groups.isGroupExpanded(1));
        assertEquals(6, groups.getAdapter().getCount());
        TextView child = (TextView) groups.getAdapter().getView(2, null, groups);
        assertTrue(child.getText().toString().startsWith("通话按分钟计费"));
    }

    // ---- change password

    @Test
    public void changedPasswordWorksOnRelaunchAndForASecondChange() {
        MainActivity main = loginAs("13800000002", "123456");
        ChangePswActivity change = openMore(main, 2, ChangePswActivity.class);
        type(change, R.id.et_old_psw, "123456");
        type(change, R.id.et_new_psw, "abc12345");
        type(change, R.id.et_confirm_psw, "abc12345");
        click(change, R.id.btn_commit);
        // The screen finishes after a successful change.
        waitForToast("密码修改成功");
        assertTrue(change.isFinishing());

        // the saved login logs in again with the new password
        MyApplication.getInstance().newUser = null;
        Robolectric.buildActivity(MyLauncherActivity.class).setup();
        // The launcher goes straight to the main screen, skipping the login screen.
        main = next(MainActivity.class);
        assertNotNull("relaunch logged in", MyApplication.getInstance().newUser);

        change = openMore(main, 2, ChangePswActivity.class);
        type(change, R.id.et_old_psw, "abc12345");
        type(change, R.id.et_new_psw, "xyz98765");
        type(change, R.id.et_confirm_psw, "xyz98765");
        click(change, R.id.btn_commit);
        waitForToast("密码修改成功");

        // both servers take the last password at the login screen
        main.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        loginAs("13800000002", "xyz98765");
    }

    @Test
    public void changePasswordChecksEachField() {
        MainActivity main = loginAs("13800000002", "123456");
        ChangePswActivity change = openMore(main, 2, ChangePswActivity.class);
        // Each case is old, new and confirm passwords with the toast expected; each case gets one
        // field further, and the third has a well-formed but wrong old password.
        String[][] cases = {
                {"", "", "", "原密码不能为空"},
                {"12345", "", "", "请输入6-15位原密码"},
                {"654321", "", "", "原密码不正确"},
                {"123456", "", "", "新密码不能为空"},
                {"123456", "abc12", "abc12", "请输入6-15位新密码"},
                {"123456", "abc12345", "abc12346", "两次输入的密码不一致,请重新输入"}};
        for (String[] c : cases) {
            type(change, R.id.et_old_psw, c[0]);
            type(change, R.id.et_new_psw, c[1]);
            type(change, R.id.et_confirm_psw, c[2]);
            click(change, R.id.btn_commit);
            waitForToast(c[3]);
        }
        // None of the refused cases finished the screen.
        assertFalse(change.isFinishing());
        // with no network the screen says so and lets go of its dialog and button
        offline(change);
        // The old and new fields still hold the last case's values; a matching confirm lets every
        // field check pass, reaching the network check.
        type(change, R.id.et_confirm_psw, "abc12345");
        click(change, R.id.btn_commit);
        assertEquals("网络未连接,请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The commit button is enabled again after the offline failure.
        assertTrue(change.findViewById(R.id.btn_commit).isEnabled());
    }

    // ---- change number

    @Test
    public void changedNumberIsSavedAndKeptForCalls() {
        MainActivity main = loginAs("13800000001", "123456");
        HuanHaoActivity change = openMore(main, 3, HuanHaoActivity.class);
        assertEquals("13800000001", text(change, R.id.et_old_phone));
        type(change, R.id.et_new_phone, "13912345678");
        type(change, R.id.et_confirm_psw, "123456");
        click(change, R.id.btn_commit);
        waitForToast("切换成功!");
        assertTrue(change.isFinishing());
        // The new number is saved in the app's own preferences and also in the default preferences
        // under the sip keys with the password typed.
        assertEquals("13912345678", SPUtils.get(main, "user_phone", ""));
        android.content.SharedPreferences sip = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("13912345678", sip.getString("sip_username", ""));
        assertEquals("123456", sip.getString("sip_password", ""));
        // The uid is kept as a string in the app's preferences and as an int under sip_uid; both
        // must agree.
        assertEquals(Integer.parseInt((String) SPUtils.get(main, "user_uid", "")), sip.getInt("sip_uid", -1));

        // the account answers under the new number
        BalanceActivity balance = openMore(main, 0, BalanceActivity.class);
        waitFor("the balance", () -> !text(balance, R.id.tv_user_balance).isEmpty());
        assertEquals("13912345678", text(balance, R.id.tv_user_number));
        // The balance read under the new number is the same 20.00 the account showed under its old
        // one.
        assertEquals("20.00", text(balance, R.id.tv_user_balance));

        // the saved login logs in again under the new number
        MyApplication.getInstance().newUser = null;
        Robolectric.buildActivity(MyLauncherActivity.class).setup();
        next(MainActivity.class);
        // The saved login now holds the new number, so the relaunch logs in under it.
        assertEquals("13912345678", MyApplication.getInstance().newUser.mobile);
    }

    @Test
    public void changeNumberRefusesEmptyFieldsAndATakenNumber() {
        MainActivity main = loginAs("13800000003", "123456");
        HuanHaoActivity change = openMore(main, 3, HuanHaoActivity.class);
        click(change, R.id.btn_commit);
        waitForToast("号码不能为空");
        type(change, R.id.et_new_phone, "13800000004");
        click(change, R.id.btn_commit);
        waitForToast("密码不能为空");
        type(change, R.id.et_confirm_psw, "123456");
        click(change, R.id.btn_commit);
        // The number belongs to another account, so the switch fails, its dialog closes and the
        // saved phone stays the old one.
        waitForToast("切换失败!");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("13800000003", SPUtils.get(main, "user_phone", ""));
    }
}
