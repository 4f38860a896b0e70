/*
 * Holds the user's profile and login values in one process-wide instance, created lazily by the
 * synchronized getInstance. getUserConfig refreshes only phone, pwd and uid from SPUtils. The
 * nickname and icon fields keep whatever callers assign.
 */
package com.talsalia.guangdwk.fxnet;

import android.content.Context;

import com.talsalia.guangdwk.tools.SPUtils;

import java.io.Serializable;

public class UserConfig implements Serializable{

	private static final long serialVersionUID = -8531691765678351411L;

	
	public String nickname="";
    
    public String user_icon="";
    
    public String nickname_l = "";
    
    public String user_icon_l = "";
    
    public String phone="";
    
    public String pwd="";
    
    public String uid="";
	
	private UserConfig(){};

	private static UserConfig instance = null;
	public static synchronized UserConfig getInstance(){
		if(instance==null){
			instance = new UserConfig();
		}
		return instance;
	}
	
	/**
	 * A null context leaves all three fields untouched. Keys are read as user_phone, pwd and
	 * user_uid, with "" as the default.
	 */
	public void getUserConfig(Context context){
		if(context!=null){
			String phone = (String) SPUtils.get(context, "user_phone", "");
			String pwd = (String) SPUtils.get(context, "pwd", "");
			String uid = (String) SPUtils.get(context, "user_uid", "");
			this.phone = phone;
			this.pwd = pwd;
			this.uid = uid;
		}
	}

}
