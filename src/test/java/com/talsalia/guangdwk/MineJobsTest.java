/*
 * Drives the logged-in app through the mine and recommend tabs, the profile screen and the friend
 * list under Robolectric, then checks each outcome against what the HTTP server returns
 * afterwards. Each test logs in, opens a tab fragment through tab and clicks its rows. The next
 * started screen is then built and its result is handed back to the opener with receiveResult,
 * through answer. Server records are read back with fetch and bytes, which are plain URL reads.
 * Process-wide singletons are reset before each test so earlier edits cannot leak into later ones.
 */
package com.talsalia.guangdwk;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalia.guangdwk.UI.activity.WebActivity;
import com.talsalia.guangdwk.UI.activity.login.LoginActivity;
import com.talsalia.guangdwk.UI.widget.PullToRefreshLayout;
import com.talsalia.guangdwk.bean.AccountFxInfo;
import com.talsalia.guangdwk.business.ui.mine.EditCashAccountActivity;
import com.talsalia.guangdwk.business.ui.mine.EditTextActivity;
import com.talsalia.guangdwk.fenxiao.AccountActivity;
import com.talsalia.guangdwk.fenxiao.AccountListActivity;
import com.talsalia.guangdwk.fenxiao.AccoutInfoActivity;
import com.talsalia.guangdwk.fenxiao.AgentActivity;
import com.talsalia.guangdwk.fenxiao.CashListActivity;
import com.talsalia.guangdwk.fenxiao.LowerListActivity;
import com.talsalia.guangdwk.fenxiao.MemberPackageActivity;
import com.talsalia.guangdwk.fenxiao.PartnerApplyActivity;
import com.talsalia.guangdwk.fenxiao.SettingQianMinActivity;
import com.talsalia.guangdwk.fenxiao.SettingUserInfoActivity;
import com.talsalia.guangdwk.fenxiao.TestCodeActivity;
import com.talsalia.guangdwk.fxnet.UserConfig;
import com.talsalia.guangdwk.tools.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine tab, recommend tab, profile, friends. */
public class MineJobsTest extends AppTestBase {
    /**
     * The action name is appended first and its parameters follow with "&", for example ICALL +
     * "FX_GETUSER&phone=13800000001".
     */
    private static final String ICALL = "http://api.example/icallApi.php?action=";

    /**
     * Runs before every test. mineTabSharesAndLogsOut relies on lastShare starting null, and
     * profileEditorsRefuseEmptyInput relies on nickname_l starting empty, whatever order the tests
     * run in.
     */
    @Before
    public void noPendingProfileEdit() {
        // the app keeps these in a process-wide singleton; each test starts as a fresh process would
        UserConfig.getInstance().nickname_l = "";
        UserConfig.getInstance().user_icon_l = "";
        UserConfig.getInstance().nickname = "";
        ShareSDK.lastShare = null;
    }

    // ---- mine tab

    @Test
    public void mineTabRenamesAndSavesCashAccounts() throws Exception {
        // The name is typed with a space on each side, and every later check expects the trimmed
        // "张大侠".
        MainActivity main = loginAs("13800000001", "123456");
        View mine = tab(main, R.id.tab_mine, 4);

        clickIn(mine, R.id.name_layout);
        EditTextActivity name = next(EditTextActivity.class);
        type(name, R.id.edittext, " 张大侠 ");
        click(name, R.id.iv_title_right2);
        // Only after answer delivers the editor's result to main is the tab label awaited, so the
        // label depends on that result reaching the activity.
        answer(main, name);
        waitFor("new name shown", () -> "张大侠".equals(text(mine, R.id.name_text)));
        // The same name must reach two server records: realName in the agent info read with the
        // current token, and data.nickname in the FX user record.
        waitFor("real name stored", () -> "张大侠".equals(agentInfo().optString("realName")));
        assertEquals("张大侠", fxUser("13800000001").getJSONObject("data").getString("nickname"));

        // Each account save goes through saveAccount, and the label is checked after the tab
        // reloads it.
        saveAccount(main, mine, R.id.wechat_layout, "wx_zhang");
        waitFor("wechat shown after reload", () -> "wx_zhang".equals(text(mine, R.id.wechat_text)));
        saveAccount(main, mine, R.id.alipay_layout, "zhang@pay.example");
        waitFor("alipay shown after reload", () -> "zhang@pay.example".equals(text(mine, R.id.alipay_text)));
        // The wechat label is checked again after the alipay save, to show that saving one account
        // leaves the other intact.
        assertEquals("wx_zhang", text(mine, R.id.wechat_text));
    }

    /**
     * Opens the cash-account editor from the given row, fills the account and the fixed holder
     * name 张三, saves with the title's right button, then returns the result to main. answer
     * asserts that the editor is finishing, so a refused save fails the test at that point.
     */
    private static void saveAccount(MainActivity main, View mine, int row, String account) {
        clickIn(mine, row);
        EditCashAccountActivity edit = next(EditCashAccountActivity.class);
        type(edit, R.id.account_edit, account);
        type(edit, R.id.name_edit, "张三");
        click(edit, R.id.iv_title_right2);
        answer(main, edit);
    }

    @Test
    public void mineEditorsRefuseEmptyFields() {
        // Whitespace-only input counts as empty. refused checks the latest toast and that the
        // editor stayed open.
        MainActivity main = loginAs("13800000002", "123456");
        View mine = tab(main, R.id.tab_mine, 4);

        clickIn(mine, R.id.name_layout);
        EditTextActivity name = next(EditTextActivity.class);
        type(name, R.id.edittext, "   ");
        click(name, R.id.iv_title_right2);
        refused(name, "姓名不能为空");

        // The cash editor checks the account before the name: with a name but no account the
        // account message appears, and with an account and a blank name the name message appears.
        clickIn(mine, R.id.alipay_layout);
        EditCashAccountActivity cash = next(EditCashAccountActivity.class);
        type(cash, R.id.name_edit, "李四");
        click(cash, R.id.iv_title_right2);
        refused(cash, "账号不能为空");
        type(cash, R.id.account_edit, "li@pay.example");
        type(cash, R.id.name_edit, " ");
        click(cash, R.id.iv_title_right2);
        refused(cash, "姓名不能为空");
    }

    @Test
    public void mineTabSharesAndLogsOut() throws Exception {
        MainActivity main = loginAs("13800000002", "123456");
        View mine = tab(main, R.id.tab_mine, 4);
        // The expected share text is data.paramValueDisplay of the SHARE_WEIXIN_CONTENT system
        // parameter, read from the server directly.
        String shareText = new JSONObject(fetch("http://app.service.example/interface/parameter/systemParam/get?code=SHARE_WEIXIN_CONTENT"))
                .getJSONObject("data").getString("paramValueDisplay");
        // The click happens inside the condition, so it is repeated until a share carries the
        // server's text, not only once.
        waitFor("share with the server's text", () -> {
            clickIn(mine, R.id.share_layout);
            return ShareSDK.lastShare != null && shareText.equals(ShareSDK.lastShare.get("text"));
        });

        clickIn(mine, R.id.logout);
        assertLoggedOut(main);
    }

    // ---- recommend tab

    @Test
    public void recommendTabShowsSummaryAndOpensEntries() throws Exception {
        // Member 13800000001 has friends on the server; the other accounts used here are
        // 13800000002 and 13800000003.
        MainActivity main = loginAs("13800000001", "123456");
        View rec = tab(main, R.id.tab_recommend, 3);
        JSONObject fx = fxUser("13800000001");
        JSONObject num = fx.getJSONObject("num");
        // The expected count is member plus nonmember from the num object, with 个 appended; for
        // this user the sum comes to 2, giving "2个".
        String count = (Integer.parseInt(num.getString("member")) + Integer.parseInt(num.getString("nonmember"))) + "个";
        assertEquals("2个", count);
        waitFor("friend count", () -> count.equals(text(rec, R.id.account_num)));
        // The balance shows data.z_cash and the commission shows data.w_cash, each with 元
        // appended.
        assertEquals(fx.getJSONObject("data").getString("z_cash") + "元", text(rec, R.id.account_balance));
        assertEquals(fx.getJSONObject("data").getString("w_cash") + "元", text(rec, R.id.account_commission));
        waitFor("partner label", () -> "合伙人中心".equals(text(rec, R.id.tv_up)));

        // Each pair is a view id and the screen its click must open. recommed_info and mine_logo
        // both open AccoutInfoActivity, and two entries open WebActivity, of which only
        // account_explain's URL is checked.
        Object[][] entries = {{R.id.user_commission, AccountActivity.class}, {R.id.agent_lower, LowerListActivity.class},
                {R.id.recommed_info, AccoutInfoActivity.class}, {R.id.mine_logo, AccoutInfoActivity.class},
                {R.id.account_cord, AccountListActivity.class}, {R.id.account_cash, CashListActivity.class},
                {R.id.account_manager, TestCodeActivity.class}, {R.id.account_explain, WebActivity.class},
                {R.id.account_jiaming, WebActivity.class}, {R.id.tv_up, PartnerApplyActivity.class},
                {R.id.account_charge, MemberPackageActivity.class}};
        // opened takes the next started activity from the application's queue, so each click is
        // matched to its own intent in table order.
        for (Object[] e : entries) {
            clickIn(rec, (Integer) e[0]);
            Intent opened = opened((Class<?>) e[1]);
            if (e[0].equals(R.id.account_explain)) {
                assertEquals("http://biz.app.example/exp/", opened.getStringExtra("web_url"));
            }
        }
        // For a member, account_member shows an alert instead of starting a screen, and
        // account_extension shares the download URL.
        clickIn(rec, R.id.account_member);
        assertEquals("你已是会员", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        clickIn(rec, R.id.account_extension);
        assertEquals("http://biz.app.example/download/", ShareSDK.lastShare.get("url"));
    }

    @Test
    public void recommendEntriesNeedMembership() {
        // 13800000003 has no friends and is not a member, so the membership texts and refusals
        // apply.
        MainActivity main = loginAs("13800000003", "123456");
        View rec = tab(main, R.id.tab_recommend, 3);
        waitFor("no friends", () -> "0个".equals(text(rec, R.id.account_num)));
        waitFor("membership offered", () -> "升级为会员".equals(text(rec, R.id.tv_up)));
        int[] ids = {R.id.account_cord, R.id.account_cash, R.id.account_manager};
        String[] says = {"需要成为会员才能使用账户流水", "需要成为会员才能使用提现记录", "需要成为会员才能使用银行卡管理"};
        // ids and says are parallel arrays, and i indexes both.
        for (int i = 0; i < ids.length; i++) {
            clickIn(rec, ids[i]);
            assertEquals(says[i], ShadowToast.getTextOfLatestToast());
            // Besides the toast, the refusal must start no activity at all.
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        // For a non-member, both the member row and the upgrade label open AgentActivity.
        clickIn(rec, R.id.account_member);
        opened(AgentActivity.class);
        clickIn(rec, R.id.tv_up);
        opened(AgentActivity.class);
    }

    @Test
    public void recommendTabLogsOut() {
        MainActivity main = loginAs("13800000002", "123456");
        View rec = tab(main, R.id.tab_recommend, 3);
        clickIn(rec, R.id.logout);
        assertLoggedOut(main);
    }

    // ---- profile

    @Test
    public void profileUploadsGalleryAvatarWithNickname() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        View rec = tab(main, R.id.tab_recommend, 3);
        // The friend count is awaited so the tab's distribution data has loaded before the profile
        // is opened from it.
        waitFor("distribution info", () -> "2个".equals(text(rec, R.id.account_num)));
        clickIn(rec, R.id.recommed_info);
        AccoutInfoActivity info = next(AccoutInfoActivity.class);
        assertEquals("13800000001", text(info, R.id.accout_phone));

        click(info, R.id.accout_name);
        SettingUserInfoActivity nick = next(SettingUserInfoActivity.class);
        type(nick, R.id.user_name, "阿花");
        click(nick, R.id.iv_title_right2);
        answer(info, nick);
        assertEquals("阿花", text(info, R.id.accout_nick));

        // a gallery that keeps no file path: the picked image is cropped from its uri
        Robolectric.buildContentProvider(CallJobsTest.PhoneProvider.class).create("media");
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ContentValues noPath = new ContentValues();
        noPath.putNull("_data");
        RuntimeEnvironment.getApplication().getContentResolver().insert(picked, noPath);
        click(info, R.id.accout_icon);
        // Item 0 of the avatar chooser is the gallery route, which starts ACTION_PICK; item 1,
        // used in the next test, starts the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(info).receiveResult(started(info, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(picked));
        // With no file path, the crop request must carry the picked content uri itself.
        assertEquals(picked, started(info, "com.android.camera.action.CROP").getData());

        // A second pick returns a file uri to a real JPEG, so crop can decode it and the app
        // writes user_icon_l.
        click(info, R.id.accout_icon);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = started(info, Intent.ACTION_PICK);
        File photo = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg"));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop(info, Uri.fromFile(photo));

        // Saving with a changed nickname and icon must show 修改成功, close the profile and set
        // RESULT_OK.
        click(info, R.id.iv_title_right2);
        waitForToast("修改成功");
        waitFor("profile closed", info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        JSONObject data = fxUser("13800000001").getJSONObject("data");
        assertEquals("阿花", data.getString("nickname"));
        String icon = data.getString("icon");
        // The icon URL the server stores must end with "?v=1".
        assertTrue(icon.endsWith("?v=1"));
        byte[] sent = Files.readAllBytes(new File(UserConfig.getInstance().user_icon_l).toPath());
        // The bytes at user_icon_l must equal the bytes served at the stored icon URL, so the
        // upload carried the file unchanged.
        assertArrayEquals(sent, bytes(icon));

        // the reload the upload starts brings the new icon and name back to the recommend tab
        answer(main, info);
        // The reload is seen through the AccountFxInfo singleton's icon and the tab's nickname
        // label.
        waitFor("icon reloaded", () -> icon.equals(AccountFxInfo.instace().icon));
        waitFor("name shown", () -> "阿花".equals(text(rec, R.id.user_nickname)));
    }

    @Test
    public void profileKeepsSignatureSendsNicknameAloneAndTakesCameraPhoto() throws Exception {
        MainActivity main = loginAs("13800000002", "123456");
        View rec = tab(main, R.id.tab_recommend, 3);
        // The controller is kept so the profile's lifecycle can be driven while the signature
        // editor is in front.
        clickIn(rec, R.id.mine_logo);
        ActivityController<AccoutInfoActivity> ctl = nextController(AccoutInfoActivity.class);
        AccoutInfoActivity info = ctl.get();

        click(info, R.id.qianm);
        // The profile is paused and stopped as it would be behind the editor, then restarted and
        // resumed. The trimmed signature is checked only after that resume.
        ctl.pause().stop();
        SettingQianMinActivity sign = next(SettingQianMinActivity.class);
        type(sign, R.id.user_qianm, " 天天向上 ");
        click(sign, R.id.iv_title_right2);
        // No result is handed back here: the editor just has to be finishing.
        assertTrue(sign.isFinishing());
        ctl.restart().start().resume();
        assertEquals("天天向上", text(info, R.id.accout_qianm));

        // only the nickname changed: it goes as a plain request
        click(info, R.id.accout_name);
        // After the nickname is edited, saving the profile with no new icon must still close it
        // and update both the FX nickname and the agent realName.
        SettingUserInfoActivity nick = next(SettingUserInfoActivity.class);
        type(nick, R.id.user_name, "李小龙");
        click(nick, R.id.iv_title_right2);
        answer(info, nick);
        click(info, R.id.iv_title_right2);
        waitFor("profile closed", info::isFinishing);
        assertEquals("李小龙", fxUser("13800000002").getJSONObject("data").getString("nickname"));
        waitFor("real name too", () -> "李小龙".equals(agentInfo().optString("realName")));

        clickIn(rec, R.id.recommed_info);
        AccoutInfoActivity info2 = next(AccoutInfoActivity.class);
        // The camera route: item 1 starts ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT uri.
        click(info2, R.id.accout_icon);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent shot = started(info2, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written at that output path before the result arrives, since the result
        // intent carries no data and the crop must use that uri.
        photo(new File(out.getPath()));
        // the camera answers with an intent that holds no data
        shadowOf(info2).receiveResult(shot, Activity.RESULT_OK, new Intent());
        crop(info2, out);
        // Clears earlier toasts so a 修改成功 from the nickname save cannot satisfy the wait below.
        ShadowToast.reset();
        click(info2, R.id.iv_title_right2);
        waitForToast("修改成功");
        waitFor("profile closed", info2::isFinishing);
        assertTrue(fxUser("13800000002").getJSONObject("data").getString("icon").endsWith("?v=1"));
    }

    @Test
    public void profileEditorsRefuseEmptyInput() {
        MainActivity main = loginAs("13800000003", "123456");
        clickIn(tab(main, R.id.tab_recommend, 3), R.id.recommed_info);
        AccoutInfoActivity info = next(AccoutInfoActivity.class);

        click(info, R.id.accout_name);
        SettingUserInfoActivity nick = next(SettingUserInfoActivity.class);
        type(nick, R.id.user_name, "  ");
        click(nick, R.id.iv_title_right2);
        refused(nick, "请输入昵称!");
        // nickname_l stays the empty string set before the test, so a refused nickname is never
        // stored.
        assertEquals("", UserConfig.getInstance().nickname_l);

        click(info, R.id.qianm);
        SettingQianMinActivity sign = next(SettingQianMinActivity.class);
        click(sign, R.id.iv_title_right2);
        refused(sign, "请输入签名!");
        // The refused signature leaves the stored "qianmin" preference empty.
        assertEquals("", SPUtils.get(sign, "qianmin", ""));

        // nothing changed: 完成 just closes
        click(info, R.id.iv_title_right2);
        waitFor("profile closed", info::isFinishing);
    }

    // ---- friends

    @Test
    public void friendsSplitByLevelAndRefreshOnPull() throws Exception {
        // 13800000001 has one ordinary friend and one member friend.
        MainActivity main = loginAs("13800000001", "123456");
        View rec = tab(main, R.id.tab_recommend, 3);
        waitFor("distribution info", () -> "2个".equals(text(rec, R.id.account_num)));
        clickIn(rec, R.id.agent_lower);
        LowerListActivity friends = next(LowerListActivity.class);
        // The level tabs and the header show their counts in brackets, and the header shows the
        // total of 2.
        assertEquals("普通用户(1)", text(friends, R.id.account_lower1));
        assertEquals("会员(1)", text(friends, R.id.account_lower2));
        assertEquals("我的好友(2)", text(friends, R.id.user_info));
        waitFor("ordinary friends", () -> "小王".equals(rows(friends)));
        click(friends, R.id.account_lower2);
        waitFor("member friends", () -> "小李".equals(rows(friends)));
        // Switching back to the ordinary tab shows 小王 at once, with no wait.
        click(friends, R.id.account_lower1);
        assertEquals("小王", rows(friends));

        // Registers 13800000009 with 13800000001 as inviter directly on the server, so only a
        // refresh can bring the new friend in.
        fetch("http://app.service.example/interface/account/regist?mobile=13800000009&password=123456&intviteMobile=13800000001");
        pull(friends);
        // The refreshed list puts the new friend first, and that row shows the phone number.
        waitFor("refreshed list", () -> "13800000009,小王".equals(rows(friends)));
        waitFor("pull finished", () -> pullFinished(friends));
        assertEquals("刷新成功", pullTip(friends));
    }

    @Test
    public void friendsPullFinishesWithNoFriends() {
        MainActivity main = loginAs("13800000003", "123456");
        View rec = tab(main, R.id.tab_recommend, 3);
        // With no friends, a pull still has to end, leaving the list empty.
        waitFor("distribution info", () -> "0个".equals(text(rec, R.id.account_num)));
        clickIn(rec, R.id.agent_lower);
        LowerListActivity friends = next(LowerListActivity.class);
        assertEquals("我的好友(0)", text(friends, R.id.user_info));
        pull(friends);
        waitFor("pull finished", () -> pullFinished(friends));
        assertEquals("", rows(friends));
        // the server can't be reached: the pull ends as a failed refresh
        server.stop();
        pull(friends);
        waitFor("pull finished", () -> pullFinished(friends));
        assertEquals("刷新失败", pullTip(friends));
    }

    @Test
    public void friendsTabsListEachFriendOnce() throws Exception {
        // Three friends are invited by 13800000003 before login, so they are present when the list
        // first loads.
        for (String phone : new String[]{"13800000011", "13800000012", "13800000013"}) {
            fetch("http://app.service.example/interface/account/regist?mobile=" + phone + "&password=123456&intviteMobile=13800000003");
        }
        MainActivity main = loginAs("13800000003", "123456");
        View rec = tab(main, R.id.tab_recommend, 3);
        waitFor("distribution info", () -> "3个".equals(text(rec, R.id.account_num)));
        clickIn(rec, R.id.agent_lower);
        LowerListActivity friends = next(LowerListActivity.class);
        // The ordinary tab lists them newest first.
        waitFor("ordinary friends", () -> "13800000013,13800000012,13800000011".equals(rows(friends)));
        ListView list = (ListView) friends.findViewById(R.id.lv_account_list);
        // Goes member, ordinary, third level, ordinary. The adapter is captured before each click
        // so a rebinding reply can be detected.
        for (int tab : new int[]{R.id.account_lower2, R.id.account_lower1, R.id.account_lower3, R.id.account_lower1}) {
            friends.findViewById(tab).performClick();
            Object shown = list.getAdapter();
            if (tab != R.id.account_lower1) { // an empty tab asks for page 1 again; its reply rebinds the list
                waitFor("the tab's reply", () -> list.getAdapter() != shown);
            }
        }
        // After all the switching, each friend must still appear exactly once and in the same
        // order.
        assertEquals("13800000013,13800000012,13800000011", rows(friends));
    }

    // ---- helpers

    private static View tab(MainActivity main, int tabId, int index) {
        // Clicks the tab and finds its fragment by the tag "main_tab_" plus the index, for example
        // index 4 gives "main_tab_4" for the mine tab and 3 gives the recommend tab. It asserts
        // the fragment is visible and returns its root view.
        click(main, tabId);
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("main_tab_" + index);
        assertTrue(f.isVisible());
        return f.getView();
    }

    private static void clickIn(View root, int id) {
        // Idling the main looper runs the work the click posted before the caller checks anything.
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Hands the finished screen's result back to the screen that opened it. */
    private static void answer(Activity opener, Activity child) {
        // Passes the child's starting intent together with its result code and result intent to
        // the opener, the way a result would arrive, then runs the posted work.
        assertTrue(child.isFinishing());
        shadowOf(opener).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void refused(Activity a, String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    private static Intent opened(Class<?> screen) {
        // Consumes the next activity started anywhere in the application; it throws if none was
        // started.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    private static Intent started(Activity a, String action) {
        // Unlike opened, reads the starts queued on this one activity, which is where
        // startActivityForResult calls from the profile land.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(action, i.getAction());
        return i;
    }

    private static <T extends Activity> ActivityController<T> nextController(Class<T> cls) {
        // setup() creates, starts and resumes the screen built from the intent that opened it, and
        // the controller is returned so the test can drive later lifecycle steps.
        return Robolectric.buildActivity(cls, opened(cls)).setup();
    }

    /** The crop screen answers with the cropped picture as "data". */
    private static void crop(AccoutInfoActivity info, Uri picture) {
        // Delivers the picture decoded from its file path as the "data" extra, then requires that
        // the app wrote the avatar file at user_icon_l.
        Intent crop = started(info, "com.android.camera.action.CROP");
        assertEquals(picture, crop.getData());
        Intent cropped = new Intent().putExtra("data", BitmapFactory.decodeFile(picture.getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, cropped);
        assertTrue(new File(UserConfig.getInstance().user_icon_l).isFile());
    }

    /** A real JPEG, as the gallery or the camera leaves it. */
    private static File photo(File f) throws Exception {
        // ImageIO.write returns false when no JPEG writer exists, which is why its result is
        // asserted. The single set pixel keeps the 40 by 40 image from being uniform.
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        img.getRaster().setPixel(5, 5, new int[]{200, 50, 0});
        assertTrue(ImageIO.write(img, "jpg", f));
        return f;
    }

    /** Drags the list down past the trigger and lets go. */
    private static void pull(Activity a) {
        // Sends down, three moves and up, 20 ms apart, at y 10, 60, 200, 400 and 400: a drag of
        // 390 px.
        PullToRefreshLayout layout = (PullToRefreshLayout) a.findViewById(R.id.shop_refresh_view);
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 200, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        // Right after release, the header, child 0 of the layout, must show the refreshing text.
        assertEquals("正在刷新...", ((TextView) layout.getChildAt(0)).getText().toString());
    }

    private static boolean pullFinished(Activity a) {
        TextView head = (TextView) ((PullToRefreshLayout) a.findViewById(R.id.shop_refresh_view)).getChildAt(0);
        // The pull has finished when the header no longer shows the refreshing text and has
        // collapsed to height 0.
        return !"正在刷新...".equals(head.getText().toString()) && head.getLayoutParams().height == 0;
    }

    /** What the pull's tip said last. */
    private static String pullTip(Activity a) {
        return ((TextView) ((PullToRefreshLayout) a.findViewById(R.id.shop_refresh_view)).getChildAt(0)).getText().toString();
    }

    /** The names the friend list shows, in order. */
    private static String rows(Activity a) {
        ListView lv = (ListView) a.findViewById(R.id.lv_account_list);
        StringBuilder sb = new StringBuilder();
        // The adapter is checked for null on each pass, so a list with no adapter yields "". Each
        // row is inflated fresh through getView and the names are joined by commas, such as
        // "13800000009,小王".
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            sb.append(i > 0 ? "," : "").append(text(lv.getAdapter().getView(i, null, lv), R.id.lower_name));
        }
        return sb.toString();
    }

    private static void assertLoggedOut(MainActivity main) {
        // Logging out must finish main and clear four stored login keys; the key is the assertion
        // message, so a failure names it.
        assertTrue(main.isFinishing());
        for (String key : new String[]{"user_phone", "user_psw", "new_user_mobile", "new_user_password"}) {
            assertEquals(key, "", SPUtils.get(main, key, ""));
        }
        // Starting the launcher afresh from the intent logout sent must then lead to the login
        // screen.
        Robolectric.buildActivity(MyLauncherActivity.class, opened(MyLauncherActivity.class)).setup();
        next(LoginActivity.class);
    }

    private static JSONObject fxUser(String phone) throws Exception {
        // The FX user record holds "data" with nickname, icon, z_cash and w_cash, and "num" with
        // member and nonmember counts.
        return new JSONObject(fetch(ICALL + "FX_GETUSER&phone=" + phone));
    }

    private static JSONObject agentInfo() {
        // Checked exceptions become an AssertionError so this can be called inside waitFor
        // lambdas, which cannot throw them.
        try {
            return new JSONObject(fetch("http://app.service.example/interface/agent/info/get?token=" + MyApplication.getInstance().getToken()))
                    .getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String fetch(String url) throws Exception {
        return new String(bytes(url), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String url) throws Exception {
        // openStream throws an IOException on an HTTP error status, and try-with-resources closes
        // the stream.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
