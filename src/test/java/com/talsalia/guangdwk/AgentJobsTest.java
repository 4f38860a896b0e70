package com.talsalia.guangdwk;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talsalia.guangdwk.business.model.ProductType;
import com.talsalia.guangdwk.business.ui.WebViewActivity;
import com.talsalia.guangdwk.business.ui.agent.AchievementListActivity;
import com.talsalia.guangdwk.business.ui.agent.CashAccountListActivity;
import com.talsalia.guangdwk.business.ui.agent.CashActivity;
import com.talsalia.guangdwk.business.ui.agent.ExpectInstallActivity;
import com.talsalia.guangdwk.business.ui.agent.FeeRecordListActivity;
import com.talsalia.guangdwk.business.ui.agent.MyIncomeActivity;
import com.talsalia.guangdwk.business.ui.agent.MyTeamActivity;
import com.talsalia.guangdwk.business.ui.mine.EditCashAccountActivity;
import com.talsalia.guangdwk.business.ui.personal.ProductListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 agent tab, J18 income and withdrawal, J19 performance, J20 my team, J21 pre-install. */
public class AgentJobsTest extends AppTestBase {

    @Test
    public void agentTabShowsCaptainFiguresAndOpensEntries() {
        MainActivity main = loginAs("13800000001", "123456");
        String token = MyApplication.getInstance().getToken();
        agentTab(main);
        assertEquals("13800000001", text(main, R.id.mobile));
        // 60 own fee + 12 team fee from the seeded installed orders; two invited members
        assertEquals("我的收益\n72.00元", text(main, R.id.my_income));
        assertEquals("我的团队\n2人", text(main, R.id.my_team));
        assertEquals(token, MyApplication.getInstance().getToken());
        assertNotEquals("", token);

        click(main, R.id.my_income);
        opened(MyIncomeActivity.class);
        click(main, R.id.performance_list);
        opened(AchievementListActivity.class);
        click(main, R.id.my_team);
        opened(MyTeamActivity.class);
        click(main, R.id.expect_install_layout);
        opened(ExpectInstallActivity.class);
        click(main, R.id.help_layout);
        assertTrue(opened(WebViewActivity.class).getStringExtra("url").endsWith("code=PAGE_AGENT_EXPLANATION"));
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_2");
        waitFor("the product types", () -> field(tab, "productTypeList") != null);
        click(main, R.id.broadband_layout);
        Intent products = opened(ProductListActivity.class);
        assertEquals("BROADBAND", ((ProductType) products.getSerializableExtra("product_type")).code);
        assertTrue(products.getBooleanExtra("is_agent", false));
    }

    @Test
    public void incomeShowsFiguresAndTipsAndWithdrawsToPickedAccount() {
        MainActivity main = loginAs("13800000001", "123456");
        addAlipay(main, "zhang@pay.example", "张队长");
        MyIncomeActivity income = openIncome(main);
        assertEquals("¥ 72.00", text(income, R.id.all_income_text));
        assertEquals("¥ 60.00", text(income, R.id.direct_income_text));
        assertEquals("¥ 12.00", text(income, R.id.team_income_text));
        assertEquals("¥ 0.00", text(income, R.id.all_cash));
        assertEquals("¥ 72.00", text(income, R.id.balance));
        assertEquals("¥ 30.00", text(income, R.id.not_confirm_income));
        click(income, R.id.direct_income_tip);
        assertTrue(dialogMessage().startsWith("直接代理收益"));
        click(income, R.id.team_income_tip);
        assertTrue(dialogMessage().startsWith("团队管理收益"));

        click(income, R.id.cash);
        CashActivity cash = next(CashActivity.class);
        pickAccount(cash);
        assertEquals("支付宝", text(cash, R.id.account_type));
        assertEquals("zhang@pay.example", text(cash, R.id.account));
        assertEquals("张队长", text(cash, R.id.real_name));
        type(cash, R.id.amount_edit, "50");
        toastAfter(() -> click(cash, R.id.confirm), "申请提现成功");
        assertTrue(cash.isFinishing());

        click(income, R.id.account_detail_layout);
        FeeRecordListActivity records = next(FeeRecordListActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerview);
        View first = row(list, 0);
        assertEquals("提现到支付宝 zhang@pay.example", rowText(first, R.id.content));
        assertEquals("¥ -50.00", rowText(first, R.id.amount));
    }

    @Test
    public void cashRefusesNoAccountNoAmountExcessAndZeroBalance() {
        MainActivity main = loginAs("13800000001", "123456");
        addAlipay(main, "zhang@pay.example", "张队长");
        CashActivity cash = openCash(main);
        type(cash, R.id.amount_edit, "10");
        toastAfter(() -> click(cash, R.id.confirm), "请选择提现方式");
        pickAccount(cash);
        type(cash, R.id.amount_edit, "");
        toastAfter(() -> click(cash, R.id.confirm), "请输入金额");
        type(cash, R.id.amount_edit, "72.01");
        toastAfter(() -> click(cash, R.id.confirm), "提现金额不能大于账户余额");
        // the whole balance may go
        type(cash, R.id.amount_edit, "72.00");
        toastAfter(() -> click(cash, R.id.confirm), "申请提现成功");

        // back on the main screen the tab reloads the figures: nothing is left to withdraw
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        waitFor("the balance reloaded", () -> "0.00".equals(MyApplication.getInstance().newUser.balance));
        CashActivity again = openCash(main);
        pickAccount(again);
        type(again, R.id.amount_edit, "1");
        toastAfter(() -> click(again, R.id.confirm), "余额不足，无法提现");
    }

    // ---- helpers

    /** Opens the agent tab and waits for the captain's figures. */
    private static void agentTab(MainActivity main) {
        click(main, R.id.tab_agent);
        waitFor("the captain's name", () -> main.findViewById(R.id.name) != null && text(main, R.id.name).startsWith("队长："));
    }

    /** Checks the screen the app started, without bringing it up. */
    private static Intent opened(Class<? extends Activity> expected) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Hands the result the screen set back to the one that started it. */
    private static void returnResult(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private static void toastAfter(Runnable action, String text) {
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
        click(edit, R.id.iv_title_right2);
        toastAfter(() -> returnResult(main, edit), "修改支付宝成功");
    }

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
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        return message;
    }
}
