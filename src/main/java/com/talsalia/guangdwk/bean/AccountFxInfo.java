/*
 * Keeps one process-wide set of account and payout details, reached through instace(), and mirrors
 * most of its public fields to a private SharedPreferences file. read loads each stored field
 * using the same defaults the constructor sets. save writes all of them and commits synchronously.
 * clean resets them to those defaults and then saves. Because the fields are public and shared, an
 * in-memory change is lost unless save is called afterwards.
 */
package com.talsalia.guangdwk.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountFxInfo {

    public boolean isagent;
    public boolean ispartner;
    public String c_cash;
    public String y_cash;
    public String d_cash;
    public String w_cash;
    public String z_cash;
    public String nickname;
    public String icon;
    public String level_name;
    public String create_time;
    public String parent_nickname;
    public String parent_phone;
    public String parent_icon;
    /**
     * Not set in the constructor, so they start at the int default of 0, matching the defaults in
     * read and the reset in clean.
     */
    public int level1;
    public int level2;
    public int level3;
    /**
     * member and nonmember are held in memory only. They are never saved, read or reset.
     */
    public String member;
    public String nonmember;
    public String bank_name;
    public String bank_num;
    public String bank_type;
    public String alipay_name;
    public String alipay_num;
    public String wechat_name;
    public String wechat_num;

    public String min_price;
    public String max_price;

    public String day_price;
    public boolean islowerpwd ;
    /**
     * Serves both as the SharedPreferences file name and as the prefix of every key; for example,
     * nickname is stored under accountfxinnickname.
     */
    private String tag = "accountfxin";
    private AccountFxInfo(){
        isagent = false;
        ispartner = false;
        // Money amounts start as the text 0.00, while the price limits start as 0; read and clean
        // use the same defaults.
        c_cash = "0.00";
        y_cash = "0.00";
        d_cash = "0.00";
        w_cash = "0.00";
        z_cash = "0.00";
        nickname = "";
        icon = "";
        level_name = "";
        create_time = "";
        parent_nickname = "";
        parent_phone = "";
        parent_icon = "";
        bank_name = "";
        bank_num = "";
        bank_type = "";
        alipay_name = "";
        alipay_num = "";
        wechat_name = "";
        wechat_num = "";

        min_price = "0";
        max_price = "0";

        day_price = "0";
        islowerpwd = false;
    }

    /**
     * Created on the first instace() call and kept for the life of the process.
     */
    private static AccountFxInfo instace;
    public void save(Context context){
        // The preferences and editor are fetched again on every save, so save works even if read
        // was never called.
        sp = context.getSharedPreferences(tag,Context.MODE_PRIVATE);
        et = sp.edit();
        et.putBoolean(tag+"isagent",isagent);
        et.putBoolean(tag+"ispartner",ispartner);
        et.putString(tag+"c_cash",c_cash);
        et.putString(tag+"y_cash",y_cash);
        et.putString(tag+"d_cash",d_cash);
        et.putString(tag+"w_cash",w_cash);
        et.putString(tag+"z_cash",z_cash);
        et.putString(tag+"nickname",nickname);
        et.putString(tag+"icon",icon);
        et.putString(tag+"level_name",level_name);
        et.putString(tag+"create_time",create_time);
        et.putString(tag+"parent_nickname",parent_nickname);
        et.putString(tag+"parent_phone",parent_phone);
        et.putString(tag+"parent_icon",parent_icon);
        et.putInt(tag+"level1",level1);
        et.putInt(tag+"level2",level2);
        et.putInt(tag+"level3",level3);

        et.putString(tag+"bank_name",bank_name);
        et.putString(tag+"bank_num",bank_num);
        et.putString(tag+"bank_type",bank_type);
        et.putString(tag+"alipay_name",alipay_name);
        et.putString(tag+"alipay_num",alipay_num);
        et.putString(tag+"wechat_name",wechat_name);
        et.putString(tag+"wechat_num",wechat_num);
        et.putString(tag+"min_price",min_price);
        et.putString(tag+"max_price",max_price);
        et.putString(tag+"day_price",day_price);
        et.putBoolean(tag+"islowerpwd",islowerpwd);
        // commit writes synchronously before returning, so the values are on disk once save
        // returns.
        et.commit();
    }

    /**
     * Resets every persisted field to its constructor default, including level1 to level3, which
     * the constructor leaves at the implicit 0. It then writes the cleared values through save so
     * that a later read sees them too.
     */
    public void clean(Context context){
        isagent = false;
        ispartner = false;
        c_cash = "0.00";
        y_cash = "0.00";
        d_cash = "0.00";
        w_cash = "0.00";
        z_cash = "0.00";
        nickname = "";
        icon = "";
        level_name = "";
        create_time = "";
        parent_nickname = "";
        parent_phone = "";
        parent_icon = "";
        level1 = 0;
        level2 = 0;
        level3 = 0;
        bank_name = "";
        bank_num = "";
        bank_type = "";
        alipay_name = "";
        alipay_num = "";
        wechat_name = "";
        wechat_num = "";
        min_price = "0";
        max_price = "0";
        day_price = "0";
        islowerpwd = false;
        save(context);
    }

    /**
     * Assigned anew from the given context by each save and read call.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor et;

    public void read(Context context){
        // Missing keys fall back to the constructor defaults, so a read before any save yields a
        // freshly reset account.
        sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        isagent = sp.getBoolean(tag+"isagent", false);
        ispartner = sp.getBoolean(tag+"ispartner", false);
        c_cash = sp.getString(tag+"c_cash", "0.00");
        y_cash = sp.getString(tag+"y_cash", "0.00");
        d_cash = sp.getString(tag+"d_cash", "0.00");
        w_cash = sp.getString(tag+"w_cash", "0.00");
        z_cash = sp.getString(tag+"z_cash", "0.00");
        nickname = sp.getString(tag+"nickname", "");
        icon = sp.getString(tag+"icon", "");
        level_name = sp.getString(tag+"level_name", "");
        create_time = sp.getString(tag+"create_time", "");
        parent_nickname = sp.getString(tag + "parent_nickname", "");
        parent_phone = sp.getString(tag+"parent_phone", "");
        parent_icon = sp.getString(tag+"parent_icon", "");
        level1 = sp.getInt(tag+"level1", 0);
        level2 = sp.getInt(tag+"level2", 0);
        level3 = sp.getInt(tag+"level3", 0);
        bank_name = sp.getString(tag+"bank_name", "");
        bank_num = sp.getString(tag+"bank_num", "");
        bank_type = sp.getString(tag+"bank_type", "");
        alipay_name = sp.getString(tag+"alipay_name", "");
        alipay_num = sp.getString(tag+"alipay_num", "");
        wechat_name = sp.getString(tag+"wechat_name", "");
        wechat_num = sp.getString(tag+"wechat_num", "");
        min_price = sp.getString(tag+"min_price", "0");
        max_price = sp.getString(tag+"max_price", "0");
        day_price = sp.getString(tag+"day_price", "0");
        islowerpwd = sp.getBoolean(tag+"islowerpwd", false);
    }


    /**
     * Returns the shared instance, creating it with default values on the first call. It does not
     * call read, so persisted values appear only after read has been called.
     */
    public static AccountFxInfo instace(){
        if(instace == null){
            instace = new AccountFxInfo();
        }
        return instace;
    }
}
