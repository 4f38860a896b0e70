/*
 * Drives the launcher, login, register, password-reset and main screens under Robolectric against
 * the backend the tests run on. Each test checks the toast shown, the screen started next, the
 * preferences saved through SPUtils, and what the backend now holds, which it reads with direct
 * GET requests. The sp, knowsToken and http helpers at the end read saved preferences, ask the
 * business server whether a token is still valid, and fetch a URL as text.
 */
package com.talsalia.guangdwk;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.talsalia.guangdwk.UI.activity.login.LoginActivity;
import com.talsalia.guangdwk.UI.activity.register.RegisterActivity;
import com.talsalia.guangdwk.UI.activity.setpsw.SetPswActivity;
import com.talsalia.guangdwk.UI.fragment.DialFragment;
import com.talsalia.guangdwk.bean.AccountFxInfo;
import com.talsalia.guangdwk.business.ui.WebViewActivity;
import com.talsalia.guangdwk.business.ui.agent.AgentInfoFragment;
import com.talsalia.guangdwk.business.ui.agent.FeeRecordListActivity;
import com.talsalia.guangdwk.business.ui.agent.MyIncomeActivity;
import com.talsalia.guangdwk.business.ui.mine.MineFragment;
import com.talsalia.guangdwk.business.ui.personal.PersonalBusinessFragment;
import com.talsalia.guangdwk.fenxiao.RecommendFragment;
import com.talsalia.guangdwk.tools.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, log in, register, reset password, main screen. */
public class AccountJobsTest extends AppTestBase {

    // ---- start

    @Test
    public void launcherWithNothingSavedWaitsThenOpensLogin() {
        // With nothing saved, the launcher must hold for at least 1900 ms of main-looper time:
        // nothing has started by then, and the login screen is expected only after that.
        Robolectric.buildActivity(MyLauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        next(LoginActivity.class);
    }

    @Test
    public void savedLoginGoesStraightToMain() {
        // Clearing newUser after the first login means the later mobile check can only pass if the
        // launcher fills it in again from the saved phone and password.
        loginAs("13800000003", "123456");
        String firstToken = MyApplication.getInstance().getToken();
        MyApplication.getInstance().newUser = null;
        // the app is opened again: the launcher logs in with what was saved
        Robolectric.buildActivity(MyLauncherActivity.class).setup();
        next(MainActivity.class);
        assertEquals("13800000003", MyApplication.getInstance().newUser.mobile);
        // A token different from the first one shows that the launcher made a new login instead of
        // reusing the old session, and the server accepts the new token.
        assertNotEquals(firstToken, MyApplication.getInstance().getToken());
        assertTrue(knowsToken(MyApplication.getInstance().getToken()));
    }

    @Test
    public void savedLoginTheServerRefusesOrCannotAnswerOpensLogin() {
        // The saved phone is paired with a password the server refuses (other tests log this phone
        // in with 123456); the launcher must fall back to login without setting newUser.
        SPUtils.put(RuntimeEnvironment.getApplication(), "new_user_mobile", "13800000003");
        SPUtils.put(RuntimeEnvironment.getApplication(), "new_user_password", "changed1");
        Robolectric.buildActivity(MyLauncherActivity.class).setup();
        next(LoginActivity.class);
        assertNull(MyApplication.getInstance().newUser);
        // the server can't be reached
        SPUtils.put(RuntimeEnvironment.getApplication(), "new_user_password", "123456");
        server.stop();
        Robolectric.buildActivity(MyLauncherActivity.class).setup();
        next(LoginActivity.class);
    }

    // ---- log in

    @Test
    public void loginSavesWhatLaterScreensRead() throws Exception {
        loginAs("13800000002", "123456");
        // The same phone and password sent straight to the other API's login action yield the uid
        // that the app must have saved under user_uid.
        JSONObject icall = new JSONObject(http("http://api.example/icallApi.php?action=LOGIN&phone=13800000002&pwd=123456"));
        assertEquals(icall.getJSONObject("data").getString("uid"), sp("user_uid"));
        assertEquals("13800000002", sp("user_phone"));
        assertEquals("13800000002", sp("new_user_mobile"));
        assertEquals("123456", sp("new_user_password"));
        assertTrue(knowsToken(MyApplication.getInstance().getToken()));
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersRefusal() {
        Robolectric.buildActivity(MyLauncherActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        // Each row is phone, password and expected toast: empty phone, ten digits, leading 2,
        // empty password, then 5 and 16 characters, testing the 6–15 length rule from both sides.
        String[][] cases = {
                {"", "123456", "手机号码不能为空"},
                {"1380000000", "123456", "请输入正确的手机号码"},
                {"23800000001", "123456", "请输入正确的手机号码"},
                {"13800000001", "", "密码不能为空"},
                {"13800000001", "12345", "请输入6-15位密码"},
                {"13800000001", "1234567890123456", "请输入6-15位密码"}};
        for (String[] c : cases) {
            type(login, R.id.et_user_phone, c[0]);
            type(login, R.id.et_user_psw, c[1]);
            click(login, R.id.btn_login);
            // No wait is needed, because these checks fire before any request and the toast is
            // already there after the click; the phone/password pair labels a failing row.
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // 15 characters pass the checks; the server refuses the wrong password with its own message
        type(login, R.id.et_user_psw, "123456789012345");
        click(login, R.id.btn_login);
        waitForToast("密码错误");
        // A well-formed number that the server has no account for.
        type(login, R.id.et_user_phone, "13900000000");
        type(login, R.id.et_user_psw, "123456");
        click(login, R.id.btn_login);
        waitForToast("用户不存在");
        // After both refusals nothing has been started and new_user_mobile is still empty, so a
        // refused login saves no credentials.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", sp("new_user_mobile"));
        // the business server alone can't be reached: the screen says the request failed
        businessServerOutOfReach(() -> {
            // The password field still holds 123456 from above, and this pair logs in elsewhere,
            // so only the unreachable business server can make the request fail.
            type(login, R.id.et_user_phone, "13800000001");
            click(login, R.id.btn_login);
            waitForToast("请求失败，请稍候再试");
        });
    }

    // ---- register

    @Test
    public void registerNewPhoneThenLogInWithIt() throws Exception {
        Robolectric.buildActivity(MyLauncherActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterActivity reg = next(RegisterActivity.class);
        type(reg, R.id.et_user_phone, "13912345678");
        click(reg, R.id.btn_varcode);
        waitForToast("验证码已发送");
        // The code typed is the one the backend recorded as sent to this number.
        type(reg, R.id.et_user_vercode, server.smsSentTo("13912345678"));
        // The '#' in the password checks that it reaches the server unaltered; the direct login
        // below sends it URL-encoded as %23.
        type(reg, R.id.et_user_psw, "pass#1234");
        type(reg, R.id.et_user_confirm_psw, "pass#1234");
        type(reg, R.id.intvite_mobile, "13800000004");
        click(reg, R.id.btn_register);
        MainActivity main = next(MainActivity.class);
        // The business account is written after the main screen opens, so the test polls for the
        // saved mobile instead of asserting at once.
        waitFor("the business account", () -> "13912345678".equals(sp("new_user_mobile")));
        assertEquals("13912345678", sp("user_phone"));
        // the business server took the password as typed
        assertTrue(http("http://app.service.example/interface/account/login?mobile=13912345678&password=pass%231234").contains("\"result\":true"));
        // the inviter's team now holds the new phone
        String token = new JSONObject(http("http://app.service.example/interface/account/login?mobile=13800000004&password=123456"))
                .getJSONObject("data").getString("userToken");
        // The inviter's session token is fetched with its own password (123456), and its team list
        // must now include the newly registered phone.
        assertTrue(http("http://app.service.example/interface/agent/team/member/list?token=" + token).contains("13912345678"));

        // log out from the mine tab, then log in with the new phone
        click(main, R.id.tab_mine);
        // Logging out from the mine tab leads back through the launcher to the login screen, where
        // the new phone and password must reach the main screen.
        click(main, R.id.logout);
        next(MyLauncherActivity.class);
        login = next(LoginActivity.class);
        type(login, R.id.et_user_phone, "13912345678");
        type(login, R.id.et_user_psw, "pass#1234");
        click(login, R.id.btn_login);
        next(MainActivity.class);
        assertEquals("13912345678", MyApplication.getInstance().newUser.mobile);
    }

    @Test
    public void registerChecksItsFieldsAndTheSentCode() throws Exception {
        Robolectric.buildActivity(MyLauncherActivity.class).setup();
        click(next(LoginActivity.class), R.id.tv_register);
        RegisterActivity reg = next(RegisterActivity.class);
        // The code button only checks the format, so an empty phone gets the format message rather
        // than the empty-phone one.
        click(reg, R.id.btn_varcode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Columns are phone, password, confirmation, code and expected toast. The rows show the
        // order of checks: phone, password presence, length, match, code presence, then code
        // value. 111111 fails because no code has yet been sent to a valid number.
        String[][] cases = {
                {"", "pass1234", "pass1234", "111111", "手机号码不能为空"},
                {"1391234567", "pass1234", "pass1234", "111111", "请输入正确的手机号码"},
                {"13912345678", "", "", "111111", "密码不能为空"},
                {"13912345678", "pass1", "pass1", "111111", "请输入6-15位密码"},
                {"13912345678", "pass1234", "pass12345", "111111", "两次输入的密码不一致,请重新输入"},
                {"13912345678", "pass1234", "pass1234", "", "验证码不能为空"},
                {"13912345678", "pass1234", "pass1234", "111111", "验证码错误,请重新输入"}};
        for (String[] c : cases) {
            type(reg, R.id.et_user_phone, c[0]);
            type(reg, R.id.et_user_psw, c[1]);
            type(reg, R.id.et_user_confirm_psw, c[2]);
            type(reg, R.id.et_user_vercode, c[3]);
            click(reg, R.id.btn_register);
            assertEquals(c[0] + "/" + c[1] + "/" + c[2] + "/" + c[3], c[4], ShadowToast.getTextOfLatestToast());
        }
        // a registered number is refused by the server
        type(reg, R.id.et_user_phone, "13800000002");
        click(reg, R.id.btn_varcode);
        waitForToast("验证码已发送");
        String code = server.smsSentTo("13800000002");
        type(reg, R.id.et_user_vercode, code);
        click(reg, R.id.btn_register);
        waitForToast("该号码已注册");
        // the code holds for the number it was sent to alone
        type(reg, R.id.et_user_phone, "13912345678");
        type(reg, R.id.et_user_vercode, code);
        click(reg, R.id.btn_register);
        assertEquals("验证码错误,请重新输入", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the agreement text opens its page, which the server serves
        click(reg, R.id.tv_user_agreement);
        WebViewActivity web = next(WebViewActivity.class);
        assertEquals("广电悟空协议", text(web, R.id.tv_title));
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("code=PAGE_REGISTRATION_AGREEMENT"));
        assertTrue(http(url).contains("广电悟空用户协议"));
    }

    // ---- reset password

    @Test
    public void forgottenPasswordIsResetFromTheLoginScreen() {
        Robolectric.buildActivity(MyLauncherActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.tv_forget);
        SetPswActivity set = next(SetPswActivity.class);
        type(set, R.id.et_user_phone, "13800000003");
        click(set, R.id.btn_varcode);
        waitForToast("验证码已发送");
        type(set, R.id.et_user_vercode, server.smsSentTo("13800000003"));
        type(set, R.id.et_user_psw, "newpass88");
        type(set, R.id.et_user_confirm_psw, "newpass88");
        click(set, R.id.btn_commit);
        waitForToast("密码重置成功,请重新登录");
        // A successful reset closes the reset screen and returns to the login screen that opened
        // it.
        assertTrue(set.isFinishing());

        // Back on login, the old password is now refused and the new one reaches the main screen
        // and is saved.
        type(login, R.id.et_user_phone, "13800000003");
        type(login, R.id.et_user_psw, "123456");
        click(login, R.id.btn_login);
        waitForToast("密码错误");
        type(login, R.id.et_user_psw, "newpass88");
        click(login, R.id.btn_login);
        next(MainActivity.class);
        assertEquals("newpass88", sp("new_user_password"));
    }

    @Test
    public void resetChecksItsFieldsAndShowsTheServersRefusal() {
        Robolectric.buildActivity(MyLauncherActivity.class).setup();
        click(next(LoginActivity.class), R.id.tv_forget);
        SetPswActivity set = next(SetPswActivity.class);
        // A code is sent even to a number without an account, and that lets the server's refusal
        // be tested at the end.
        type(set, R.id.et_user_phone, "13900000009");
        click(set, R.id.btn_varcode);
        waitForToast("验证码已发送");
        String code = server.smsSentTo("13900000009");
        // Here the code is checked before the password, unlike on register. The wrong-code row
        // picks whichever of 000000 and 000001 differs from the sent code, so it fails every time.
        String[][] cases = {
                {"", code, "newpass88", "newpass88", "手机号码不能为空"},
                {"139000000", code, "newpass88", "newpass88", "请输入正确的手机号码"},
                {"13900000009", "", "newpass88", "newpass88", "验证码不能为空"},
                {"13900000009", code.equals("000000") ? "000001" : "000000", "newpass88", "newpass88", "验证码错误,请重新输入"},
                {"13900000009", code, "", "", "密码不能为空"},
                {"13900000009", code, "12345", "12345", "请输入6-15位密码"},
                {"13900000009", code, "1234567890123456", "1234567890123456", "请输入6-15位密码"},
                {"13900000009", code, "newpass88", "newpass89", "两次输入的密码不一致,请重新输入"}};
        for (String[] c : cases) {
            type(set, R.id.et_user_phone, c[0]);
            type(set, R.id.et_user_vercode, c[1]);
            type(set, R.id.et_user_psw, c[2]);
            type(set, R.id.et_user_confirm_psw, c[3]);
            click(set, R.id.btn_commit);
            assertEquals(c[0] + "/" + c[1] + "/" + c[2] + "/" + c[3], c[4], ShadowToast.getTextOfLatestToast());
        }
        // the checks pass for a number the server does not know: its refusal is shown
        type(set, R.id.et_user_confirm_psw, "newpass88");
        click(set, R.id.btn_commit);
        waitForToast("用户不存在");
        assertFalse(set.isFinishing());
    }

    // ---- main screen

    @Test
    public void eachTabShowsItsFragment() {
        // Fragments carry the tags main_tab_0 to main_tab_4 in tab order. Clicking from the last
        // tab to the first means later rounds check tabs whose siblings have already been created:
        // only the clicked one is visible, and each other one is either absent or hidden.
        MainActivity main = loginAs("13800000001", "123456");
        int[] tabs = {R.id.tab_dial, R.id.tab_personal, R.id.tab_agent, R.id.tab_recommend, R.id.tab_mine};
        Class<?>[] fragments = {DialFragment.class, PersonalBusinessFragment.class, AgentInfoFragment.class,
                RecommendFragment.class, MineFragment.class};
        for (int i = tabs.length - 1; i >= 0; i--) {
            click(main, tabs[i]);
            for (int j = 0; j < tabs.length; j++) {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag("main_tab_" + j);
                if (j == i) {
                    assertEquals(fragments[i], f.getClass());
                    assertTrue(f.isVisible());
                } else {
                    assertTrue(f == null || !f.isVisible());
                }
            }
        }
        // Ends by waiting until the agent tab shows the logged-in mobile.
        waitFor("the agent tab's figures", () -> text(main, R.id.mobile).equals("13800000001"));
    }

    @Test
    public void message1009ReloadsTheDistributionInfo() throws Exception {
        loginAs("13800000002", "123456");
        // instace returns the distribution info object that the main screen fills after login.
        AccountFxInfo afi = AccountFxInfo.instace();
        waitFor("the distribution info", () -> "小李".equals(afi.nickname));
        // the nickname is changed elsewhere; 1009 brings the new one in
        http("http://api.example/icallApi.php?action=FX_UPLOADUSER&phone=13800000002&nickname=%E6%9D%8E%E5%B7%A5");
        // Message 1009 on the main screen's static handler makes it fetch the distribution info
        // again; the nickname was changed on the server just before, with a URL-encoded value.
        MainActivity.mHandler.sendEmptyMessage(1009);
        waitFor("the reloaded nickname", () -> "李工".equals(afi.nickname));
    }

    @Test
    public void tokenTheServerNoLongerKnowsLogsOutToTheLauncher() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        click(main, R.id.tab_agent);
        waitFor("the agent tab's figures", () -> text(main, R.id.mobile).equals("13800000001"));
        // the session ends on the server (signed out elsewhere)
        String token = MyApplication.getInstance().getToken();
        // Logging out directly on the server kills the token behind the app's back, which
        // knowsToken confirms.
        http("http://app.service.example/interface/account/logout?token=" + token);
        assertFalse(knowsToken(token));
        click(main, R.id.my_income);
        // Opening the fee record list makes a request with the dead token, and that reply sends
        // the app back to the launcher.
        click(next(MyIncomeActivity.class), R.id.account_detail_layout);
        next(FeeRecordListActivity.class);
        next(MyLauncherActivity.class);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertNull(MyApplication.getInstance().newUser);
        // Each of the five saved login keys must be blanked, so the launcher next goes to the
        // login screen.
        for (String key : new String[]{"user_phone", "user_psw", "user_uid", "new_user_mobile", "new_user_password"}) {
            assertEquals(key, "", sp(key));
        }
        next(LoginActivity.class);
    }

    // ---- helpers

    private static String sp(String key) {
        // Keys that were never saved come back as the "" default, which lets tests compare them
        // with plain strings.
        return (String) SPUtils.get(RuntimeEnvironment.getApplication(), key, "");
    }

    /** Whether the business server accepts the token. */
    private static boolean knowsToken(String token) {
        try {
            // The result flag of the agent info call is the answer; a failed request or unparsable
            // reply becomes an AssertionError so the test fails at that point.
            return new JSONObject(http("http://app.service.example/interface/agent/info/get?token=" + token)).getBoolean("result");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A GET to the stand-in, through the proxy setting as the app's own calls go. */
    private static String http(String url) throws Exception {
        // HttpURLConnection throws from getInputStream on 4xx and 5xx codes, so a failed call
        // fails the test instead of returning an error body.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
