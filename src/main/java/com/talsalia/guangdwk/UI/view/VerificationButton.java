/*
 * Sends an SMS verification code and then locks the button for a 60-second countdown.
 * startCountdown checks the phone number and builds a six-digit code. It stores the code under
 * "verification_code" through SPUtils, asks AppActionImpl to send it, then disables the button and
 * starts a CountDownTimer. mTimer also serves as the busy flag: it is non-null only while a
 * countdown runs. stopCountdown and the timer's onFinish both clear it and call resetText, which
 * restores the saved label and re-enables the button.
 */
package com.talsalia.guangdwk.UI.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.guangdwk.fxnet.AppActionImpl;
import com.talsalia.guangdwk.tools.SPUtils;
import com.talsalia.guangdwk.tools.TUtlis;
import com.talsalia.guangdwk.tools.Utils;

import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * 获取短信验证码按钮: 生成验证码保存到 SPUtils "verification_code", 发送后倒计时60秒
 */
public class VerificationButton extends Button {

    private static final long COUNTDOWN_MILLIS = 60 * 1000;
    private CountDownTimer mTimer;
    private CharSequence mDefaultText;

    public VerificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 生成验证码并发送到 phone, 按钮进入倒计时
     */
    public void startCountdown(final Context context, String phone) {
        // A running countdown means a code was just sent, so a repeated click is ignored.
        if (mTimer != null) {
            return;
        }
        if (phone == null || !Utils.isPhone(phone)) {
            TUtlis.showShort(context, "请输入正确的手机号码");
            return;
        }
        // nextInt(1000000) yields 0 to 999999 and %06d pads it with zeros, so 4217 becomes
        // "004217"; Locale.US keeps the digits ASCII.
        String code = String.format(Locale.US, "%06d", new Random().nextInt(1000000));
        SPUtils.put(context, "verification_code", code);
        new AppActionImpl(context).VerifyCode(phone, code, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only code 1 counts as sent; any other reply, like a network error, stops the
                // countdown so the user can ask again at once.
                if (response.optInt("code") == 1) {
                    TUtlis.showShort(context, "验证码已发送");
                } else {
                    stopCountdown();
                    TUtlis.showShort(context, "验证码发送失败" + response.optString("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopCountdown();
                TUtlis.showShort(context, "请求失败，请稍候再试");
            }
        });

        // The label is saved before the countdown text overwrites it, so resetText can put it
        // back.
        mDefaultText = getText();
        setEnabled(false);
        mTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59400 ms left shows "59秒".
                setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // Cleared before resetText so that the next startCountdown is accepted.
                mTimer = null;
                resetText();
            }
        };
        setText(COUNTDOWN_MILLIS / 1000 + "秒");
        mTimer.start();
    }

    /**
     * 停止倒计时, 恢复按钮
     */
    public void stopCountdown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            resetText();
        }
    }

    private void resetText() {
        if (mDefaultText != null) {
            setText(mDefaultText);
        }
        setEnabled(true);
    }
}
