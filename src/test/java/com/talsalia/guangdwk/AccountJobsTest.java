package com.talsalia.guangdwk;

import com.talsalia.guangdwk.UI.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1 start, J2 log in, J3 register, J4 reset password, J5 main screen. */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void launcherWithoutSavedLoginOpensLogin() {
        Robolectric.buildActivity(MyLauncherActivity.class).setup();
        next(LoginActivity.class);
    }

    @Test
    public void seededUserLogsInToMain() {
        MainActivity main = loginAs("13800000001", "123456");
        org.junit.Assert.assertEquals("13800000001", com.talsalia.guangdwk.tools.SPUtils.get(main, "user_phone", ""));
    }
}
