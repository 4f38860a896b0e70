/*
 * Drives the app's distribution screens end to end under Robolectric, logging in as a partner, a
 * member or a non-member account and walking from the recommend tab into commission withdrawal,
 * pay password and bank card setup, membership and package purchase, partner application, the
 * partner centre and the invite QR code. Each step is checked through the texts, toasts, dialogs,
 * results and started activities it produces. Payment and sharing are observed through static
 * fields on PayTask and ShareSDK, which outlive a single test and so are reset around each one.
 * Most withdrawal flows first call bindBank, because a withdrawal is refused until a bank account
 * exists.
 */
package com.talsalia.guangdwk;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talsalia.guangdwk.UI.view.LineView;
import com.talsalia.guangdwk.fenxiao.AccountActivity;
import com.talsalia.guangdwk.fenxiao.AccountListActivity;
import com.talsalia.guangdwk.fenxiao.AgentActivity;
import com.talsalia.guangdwk.fenxiao.CashListActivity;
import com.talsalia.guangdwk.fenxiao.ChargeChooseActivity;
import com.talsalia.guangdwk.fenxiao.MemberPackageActivity;
import com.talsalia.guangdwk.fenxiao.MyQRCodeActivity;
import com.talsalia.guangdwk.fenxiao.PartnerApplyActivity;
import com.talsalia.guangdwk.fenxiao.ReTakeAPwdActivity;
import com.talsalia.guangdwk.fenxiao.TestCodeActivity;
import com.talsalia.guangdwk.tools.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Commission, pay password and bank account, membership and packages, partner, QR code. */
public class DistributionJobsTest extends AppTestBase {
    /**
     * Six characters, so it passes the 6 to 20 character rule that payPasswordRulesAndReset
     * checks; bindBank sets it and later steps verify it.
     */
    private static final String PAY_PWD = "135790";

    @Before
    public void clearStandIns() {
        // Clearing these makes the null and false checks, such as the assertNull in
        // nonMemberCannotShareQrCode, reflect only the current test's clicks.
        ShareSDK.lastShare = null;
        PayTask.lastOrderInfo = null;
        PayTask.paid = false;
    }

    @After
    public void unpay() {
        // memberBuysVoicePackage sets paid to true, and resetting it here makes later tests see a
        // failing payment by default.
        PayTask.paid = false;
    }

    // ---- commission

    @Test
    public void commissionWithdrawnAndListed() {
        MainActivity main = recommendTab("13800000001");
        // This account is a partner and starts with 20.00 in commission, the amount the earnings
        // list later traces to one credit.
        assertEquals("20.00元", text(main, R.id.account_commission));
        // Without a bank account a withdrawal is refused, as withdrawalRefusedOutsideLimits shows,
        // so one is bound before opening the account screen.
        bindBank(main);
        click(main, R.id.user_commission);
        AccountActivity account = next(AccountActivity.class);
        settle();
        assertEquals("佣金：20.00元", text(account, R.id.tv_w_cash));
        // Withdrawing 10 of 20 must move 10 from the available commission to the pending figure,
        // which the assertions read after the refresh.
        type(account, R.id.et_cash_money, "10");
        click(account, R.id.btn_cash);
        waitForToast("提现申请已提交");
        settle();
        assertEquals("佣金：10.00元", text(account, R.id.tv_w_cash));
        assertEquals("提现中：10.00元", text(account, R.id.tv_d_cash));

        click(account, R.id.tv_cash_list);
        CashListActivity cash = next(CashListActivity.class);
        settle();
        // The first cash record is the withdrawal just made, shown as a bank card withdrawal under
        // review.
        assertEquals(Arrays.asList("提现到银行卡 审核中", "10.00"), row(cash, R.id.lv_record, 0, R.id.tv_record_title, R.id.tv_record_value));
        // The earnings list opens from the account screen, and its first row is the single 20.00
        // credit behind the starting balance.
        click(account, R.id.tv_account_list);
        AccountListActivity flow = next(AccountListActivity.class);
        settle();
        assertEquals(Arrays.asList("好友小李成为会员", "20.00"), row(flow, R.id.lv_record, 0, R.id.tv_record_title, R.id.tv_record_value));
    }

    @Test
    public void withdrawalRefusedOutsideLimits() {
        MainActivity main = recommendTab("13800000001");
        click(main, R.id.user_commission);
        AccountActivity account = next(AccountActivity.class);
        settle();
        // Limits are 5 minimum and 10 maximum per withdrawal, and 15 per day.
        assertEquals("单笔最低5元，最高10元，每日最多15元", text(account, R.id.tv_cash_limit));
        // Each pair is an amount and its expected toast, ordered so each case passes the earlier
        // checks: empty fails as an invalid amount, 4 is under 5, 11 is over 10, and 10 is valid
        // but hits the missing bank account check.
        String[][] refused = {{"", "请输入正确的提现金额"}, {"4", "提现金额不能低于5元"}, {"11", "单笔提现金额不能超过10元"},
                {"10", "请先设置提现账户"}};
        for (String[] c : refused) {
            type(account, R.id.et_cash_money, c[0]);
            click(account, R.id.btn_cash);
            waitForToast(c[1]);
        }
        bindBank(main);
        type(account, R.id.et_cash_money, "10");
        click(account, R.id.btn_cash);
        waitForToast("提现申请已提交");
        settle();
        // Another 10 would bring the day's total to 20, above the daily 15, so it is refused even
        // though it is within the per-withdrawal limit.
        type(account, R.id.et_cash_money, "10");
        click(account, R.id.btn_cash);
        waitForToast("超出每日提现额度");
    }

    // ---- pay password and bank account

    @Test
    public void payPasswordGuardsBankAccountAndPartnerWithdrawal() {
        MainActivity main = recommendTab("13800000001");
        bindBank(main);
        // the log shows the saved account masked
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("设置银行卡信息");
        // Requiring at least one entry keeps the loop below from passing when nothing is logged
        // under this tag.
        assertFalse(logged.isEmpty());
        for (ShadowLog.LogItem l : logged) {
            // No entry may hold the full card number or the holder's name.
            assertFalse(l.msg, l.msg.contains("6222020000000001") || l.msg.contains("张三"));
        }
        // With a pay password already set, the same entry now asks to verify it; the right
        // password opens bank card management prefilled with the saved details.
        click(main, R.id.account_manager);
        TestCodeActivity check = next(TestCodeActivity.class);
        assertEquals("验证二级密码", text(check, R.id.tv_title));
        type(check, R.id.et_pay_pwd, PAY_PWD);
        click(check, R.id.btn_pwd_commit);
        settle();
        assertEquals("银行卡管理", text(check, R.id.tv_title));
        assertEquals("6222020000000001", text(check, R.id.et_bank_num));
        assertEquals("张三", text(check, R.id.et_bank_name));

        click(main, R.id.tv_up);
        PartnerApplyActivity centre = next(PartnerApplyActivity.class);
        // The partner figures fill in after the screen opens, so the test waits for them before
        // clicking through to withdrawal.
        waitFor("partner figures", () -> !text(centre, R.id.tv_withdrawal_num).isEmpty());
        click(centre, R.id.rl_withdrawal);
        TestCodeActivity draw = next(TestCodeActivity.class);
        type(draw, R.id.et_pay_pwd, PAY_PWD);
        click(draw, R.id.btn_pwd_commit);
        settle();
        // 200 is available; withdrawing 50 must leave 150, which a freshly opened centre shows.
        assertEquals("可提现佣金：200元", text(draw, R.id.tv_commission));
        type(draw, R.id.et_money, "50");
        click(draw, R.id.btn_withdrawal);
        waitForToast("提现申请已提交");
        // After an accepted request the withdrawal screen closes itself.
        assertTrue(draw.isFinishing());
        // A new centre is opened so the figure is loaded again rather than read from the screen
        // opened earlier.
        click(main, R.id.tv_up);
        PartnerApplyActivity after = next(PartnerApplyActivity.class);
        waitFor("partner cash after withdrawal", () -> text(after, R.id.tv_withdrawal_num).equals("会员佣金：150"));
    }

    @Test
    public void payPasswordRulesAndReset() {
        MainActivity main = recommendTab("13800000002");
        click(main, R.id.account_manager);
        TestCodeActivity set = next(TestCodeActivity.class);
        // This account has no pay password yet, so the entry offers to set one.
        assertEquals("设置二级密码", text(set, R.id.tv_title));
        // The password is 5 characters, one short of the minimum of 6.
        commitPwd(set, "12345", "12345", "请输入长度为6~20位的密码");
        commitPwd(set, PAY_PWD, PAY_PWD + "1", "两次输入的密码不一致");
        // Only the confirmation is retyped; the first field still holds PAY_PWD from the
        // mismatched attempt.
        type(set, R.id.et_pay_repwd, PAY_PWD);
        click(set, R.id.btn_pwd_commit);
        settle();
        assertEquals("银行卡管理", text(set, R.id.tv_title));
        // Each row holds bank name, card number, holder name and toast, with one more field filled
        // per row, so each check is reached only once the earlier fields pass.
        String[][] bank = {{"", "", "", "请输入开户银行"}, {"工商银行", "", "", "请输入银行卡号"}, {"工商银行", "6222", "", "请输入持卡人姓名"}};
        for (String[] b : bank) {
            type(set, R.id.et_bank_type, b[0]);
            type(set, R.id.et_bank_num, b[1]);
            type(set, R.id.et_bank_name, b[2]);
            click(set, R.id.btn_bank_commit);
            waitForToast(b[3]);
        }

        click(main, R.id.account_manager);
        TestCodeActivity check = next(TestCodeActivity.class);
        // Reopening the entry now verifies the password set above.
        assertEquals("验证二级密码", text(check, R.id.tv_title));
        // A null confirmation makes commitPwd leave that field untouched.
        commitPwd(check, "", null, "请输入二级密码");
        commitPwd(check, "246810", null, "支付密码错误");

        click(check, R.id.tv_forget);
        ReTakeAPwdActivity reset = next(ReTakeAPwdActivity.class);
        // The reset screen starts with the logged-in account's phone number filled in.
        assertEquals("13800000002", text(reset, R.id.et_phone));
        // Each row is phone, new password, confirmation, code and expected toast, with one check
        // failing per row: a 7-digit phone, a 5-character password, a mismatched confirmation,
        // then an empty code.
        String[][] refused = {{"1380000", "246810", "246810", "", "请输入正确的手机号"},
                {"13800000002", "24681", "24681", "", "请输入长度为6~20位的密码"},
                {"13800000002", "246810", "246811", "", "两次输入的密码不一致"},
                {"13800000002", "246810", "246810", "", "验证码不能为空"}};
        for (String[] r : refused) {
            resetPwd(reset, r[0], r[1], r[2], r[3], r[4]);
        }
        click(reset, R.id.tv_pwd_key);
        waitForToast("验证码已发送");
        // The code that was sent is read back from shared preferences under verification_code, so
        // the test can type a wrong code, the sent code with a digit appended, and then the right
        // one.
        String sent = (String) SPUtils.get(reset, "verification_code", "");
        resetPwd(reset, "13800000002", "246810", "246810", sent + "0", "验证码错误,请重新输入");
        resetPwd(reset, "13800000002", "246810", "246810", sent, "支付密码设置成功");
        assertTrue(reset.isFinishing());
        // The reset screen's RESULT_OK is handed to the verify screen, which must still ask for
        // the password.
        shadowOf(check).receiveResult(reset.getIntent(), Activity.RESULT_OK, null);
        assertEquals("验证二级密码", text(check, R.id.tv_title));
        // The old password is now refused and only the new one opens bank management.
        commitPwd(check, PAY_PWD, null, "支付密码错误");
        type(check, R.id.et_pay_pwd, "246810");
        click(check, R.id.btn_pwd_commit);
        settle();
        assertEquals("银行卡管理", text(check, R.id.tv_title));
    }

    // ---- membership and packages

    @Test
    public void nonMemberOrdersFirstLevelAndAlipayAnswersUnpaid() {
        MainActivity main = recommendTab("13800000003");
        click(main, R.id.account_member);
        AgentActivity agent = next(AgentActivity.class);
        settle();
        // The non-member account sees the member price and two tiers, the basic one first.
        assertTrue(text(agent, R.id.shopping_account).contains("会员：99.00元"));
        assertEquals(Arrays.asList("会员", "￥99.00"), row(agent, R.id.agent_apply, 0, R.id.agent_name, R.id.agent_price));
        assertEquals(Arrays.asList("金牌会员", "￥199.00"), row(agent, R.id.agent_apply, 1, R.id.agent_name, R.id.agent_price));
        // Picking the higher tier as a non-member shows a dialog and must start no activity.
        clickItem(agent, R.id.agent_apply, 1);
        assertEquals("请先成为会员!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        clickItem(agent, R.id.agent_apply, 0);
        ChargeChooseActivity charge = next(ChargeChooseActivity.class);
        assertEquals("成为会员", text(charge, R.id.tv_title));
        assertEquals("￥99.00", text(charge, R.id.tv_charge_price));
        // paid is false here, so the payment reports failure; the order string still carries the
        // 99.00 fee and the charge screen stays open.
        click(charge, R.id.btn_pay);
        waitForToast("支付失败");
        assertTrue(PayTask.lastOrderInfo.contains("&total_fee=\"99.00\""));
        assertFalse(charge.isFinishing());
    }

    @Test
    public void memberBuysVoicePackage() {
        MainActivity main = recommendTab("13800000002");
        click(main, R.id.account_member);
        // For a member the membership entry only shows an already-member dialog and starts
        // nothing.
        AlertDialog already = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你已是会员", shadowOf(already).getTitle().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        click(main, R.id.account_charge);
        MemberPackageActivity packages = next(MemberPackageActivity.class);
        settle();
        assertEquals(Arrays.asList("国内通话500分钟，90天有效", "￥45.00"),
                row(packages, R.id.member_package, 1, R.id.package_info, R.id.package_money));
        clickItem(packages, R.id.member_package, 1);
        ChargeChooseActivity charge = next(ChargeChooseActivity.class);
        assertEquals("购买语音套餐", text(charge, R.id.tv_title));
        // Makes the next payment succeed, so the charge screen finishes with RESULT_OK; unpay
        // resets it.
        PayTask.paid = true;
        click(charge, R.id.btn_pay);
        waitForToast("支付成功");
        assertTrue(PayTask.lastOrderInfo.contains("&total_fee=\"45.00\""));
        assertTrue(charge.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(charge).getResultCode());
    }

    // ---- partner

    @Test
    public void memberAppliesToBePartner() {
        MainActivity main = recommendTab("13800000002");
        // A member who is not yet a partner is offered the upgrade, and the screen opens as an
        // application form.
        assertEquals("升级为合伙人", text(main, R.id.tv_up));
        click(main, R.id.tv_up);
        PartnerApplyActivity apply = next(PartnerApplyActivity.class);
        assertEquals("合伙人申请", text(apply, R.id.tv_title));
        // A member type, a name and a phone are all required before submitting.
        click(apply, R.id.cb_city);
        type(apply, R.id.ed_apply_name, "李四");
        type(apply, R.id.ed_apply_phone, "13900000009");
        click(apply, R.id.tv_app_up);
        waitForToast("提交成功，请耐心等待审核");
        waitFor("the form to close", apply::isFinishing);

        // Applying again while the first application is pending must give a different toast saying
        // it was already submitted.
        click(main, R.id.tv_up);
        PartnerApplyActivity again = next(PartnerApplyActivity.class);
        assertEquals("合伙人申请", text(again, R.id.tv_title));
        click(again, R.id.cb_city);
        type(again, R.id.ed_apply_name, "李四");
        type(again, R.id.ed_apply_phone, "13900000009");
        click(again, R.id.tv_app_up);
        waitForToast("申请已提交，请耐心等待审核");
    }

    @Test
    public void partnerApplicationChecksEachField() {
        MainActivity main = recommendTab("13800000002");
        click(main, R.id.tv_up);
        PartnerApplyActivity apply = next(PartnerApplyActivity.class);
        // With nothing filled the type error comes first; the checks run type, then name, then
        // phone.
        click(apply, R.id.tv_app_up);
        waitForToast("请选择会员类型");
        click(apply, R.id.cb_province);
        // Checking county unchecks province, so only one type is selected and the next error is
        // the missing name.
        click(apply, R.id.cb_county);
        assertFalse(((CheckBox) apply.findViewById(R.id.cb_province)).isChecked());
        click(apply, R.id.tv_app_up);
        waitForToast("请填写姓名");
        type(apply, R.id.ed_apply_name, "李四");
        click(apply, R.id.tv_app_up);
        waitForToast("请填写手机号码");
    }

    @Test
    public void partnerCentreShowsFiguresAndCharts() {
        MainActivity main = recommendTab("13800000001");
        // For a partner account the same entry opens the management centre instead of the form.
        assertEquals("合伙人中心", text(main, R.id.tv_up));
        click(main, R.id.tv_up);
        PartnerApplyActivity centre = next(PartnerApplyActivity.class);
        assertEquals("合伙人管理中心", text(centre, R.id.tv_title));
        // The member total is waited on before the other figures and charts are read.
        waitFor("partner figures", () -> !text(centre, R.id.tv_all_member).isEmpty());
        assertEquals("会员佣金：200", text(centre, R.id.tv_withdrawal_num));
        assertEquals("累計銷售額：99", text(centre, R.id.tv_all_price));
        assertEquals("累計訂單數：1", text(centre, R.id.tv_all_order));
        assertEquals("累計會員：3", text(centre, R.id.tv_all_member));
        // Each chart draws seven values; sales and orders are zero over the whole range.
        List<String> none = Arrays.asList("0", "0", "0", "0", "0", "0", "0");
        assertEquals(none, points(centre, R.id.line_sales));
        assertEquals(none, points(centre, R.id.line_order));
        // 13800000004 joined the team three days ago
        assertEquals(Arrays.asList("0", "0", "0", "1", "0", "0", "0"), points(centre, R.id.line_member));
    }

    // ---- QR code

    @Test
    public void memberSharesQrCodeOfInviteLink() throws Exception {
        // Logs in without the recommend tab, since the QR code is reached from the more grid on
        // the main screen.
        MainActivity main = loginAs("13800000002", "123456");
        settle();
        MyQRCodeActivity qr = openQrCode(main);
        String url = "http://biz.host.example/download/?phone=13800000002";
        // The bitmap shown is decoded with ZXing: getPixels fills an ARGB array row by row with a
        // stride equal to the width, RGBLuminanceSource turns it into luminance, HybridBinarizer
        // thresholds it, and QRCodeReader must recover the invite link carrying this account's
        // phone.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(url, new QRCodeReader().decode(image).getText());
        assertEquals("推荐人：13800000001(老张)", text(qr, R.id.qr_recommend));
        click(qr, R.id.qr_share);
        // Sharing must leave the same link under url in ShareSDK.lastShare.
        assertEquals(url, ShareSDK.lastShare.get("url"));
    }

    @Test
    public void nonMemberCannotShareQrCode() {
        MainActivity main = loginAs("13800000003", "123456");
        settle();
        MyQRCodeActivity qr = openQrCode(main);
        click(qr, R.id.qr_share);
        // A non-member's share click must leave lastShare null as the set-up cleared it.
        assertNull(ShareSDK.lastShare);
    }

    // ---- helpers

    /** Logs in, opens the recommend tab and waits for its requests. */
    private static MainActivity recommendTab(String phone) {
        MainActivity main = loginAs(phone, "123456");
        settle();
        click(main, R.id.tab_recommend);
        settle();
        return main;
    }

    /** Sets the pay password and saves a bank account through the recommend tab's bank entry. */
    private static void bindBank(MainActivity main) {
        // Assumes the account has no pay password yet, since it fills both fields of the set flow
        // before the bank form appears.
        click(main, R.id.account_manager);
        TestCodeActivity set = next(TestCodeActivity.class);
        type(set, R.id.et_pay_pwd, PAY_PWD);
        type(set, R.id.et_pay_repwd, PAY_PWD);
        click(set, R.id.btn_pwd_commit);
        settle();
        type(set, R.id.et_bank_type, "工商银行");
        type(set, R.id.et_bank_num, "6222020000000001");
        type(set, R.id.et_bank_name, "张三");
        click(set, R.id.btn_bank_commit);
        waitForToast("保存成功");
    }

    /**
     * Types the password and, unless again is null, the confirmation, then waits for the expected
     * toast.
     */
    private static void commitPwd(TestCodeActivity a, String pwd, String again, String toast) {
        type(a, R.id.et_pay_pwd, pwd);
        if (again != null) {
            type(a, R.id.et_pay_repwd, again);
        }
        click(a, R.id.btn_pwd_commit);
        waitForToast(toast);
    }

    /**
     * Fills all four reset fields each time, so one row's values never carry over into the next
     * attempt.
     */
    private static void resetPwd(ReTakeAPwdActivity a, String phone, String pwd, String again, String code, String toast) {
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_newpwd, pwd);
        type(a, R.id.et_repwd, again);
        type(a, R.id.et_pwd_key, code);
        click(a, R.id.tv_retakea_commit);
        waitForToast(toast);
    }

    private static MyQRCodeActivity openQrCode(MainActivity main) {
        GridView grid = (GridView) main.findViewById(R.id.gv_more);
        // The QR code entry is taken to be the last item of the grid.
        int last = grid.getAdapter().getCount() - 1;
        // The item view comes straight from the adapter, so the click works without the grid
        // having laid out its children; the position also serves as the id.
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        return next(MyQRCodeActivity.class);
    }

    private static void clickItem(Activity a, int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        // Same approach as openQrCode, for any AdapterView found by id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The texts a list shows in the given views of one row. */
    private static List<String> row(Activity a, int listId, int position, int... ids) {
        ListView list = (ListView) a.findViewById(listId);
        // A null convertView makes the adapter build a fresh row, so texts are read from its data
        // whether or not the list has laid out.
        View view = list.getAdapter().getView(position, null, list);
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) view.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The values a chart writes at its points, read from a canvas that records what is drawn on it. */
    private static List<String> points(Activity a, int id) {
        // A 300 by 160 bitmap gives the canvas something to draw into, while ShadowCanvas keeps a
        // history of each text drawn on it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 160, Bitmap.Config.ARGB_8888));
        ((LineView) a.findViewById(id)).draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            String t = drawn.getDrawnTextEvent(i).text;
            // Texts ending in the day character are the axis dates; dropping them leaves the point
            // values in drawing order.
            if (!t.endsWith("日")) {
                values.add(t);
            }
        }
        return values;
    }
}
