/*
 * Bottom-anchored dialog fragment that offers two ways to call the number held in its public
 * field. Each call button first saves a dial mode through ConfigManager (1 or 2). It then asks
 * MainActivity.checkPhone whether the number may be dialed and, if so, passes it to
 * MainActivity.outphone. Cancel only closes the dialog. The caller must assign number before
 * either call button is pressed.
 */
package com.talsalia.guangdwk.UI.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.talsalia.guangdwk.MainActivity;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.linpone.ConfigManager;

public class CallDialerLog extends DialogFragment {

	private Button cancel;
	private Button zhibo ;
	private Button huibo ;
	private ConfigManager configManager;
	public String number;
	private String name;
	private int type;
	private View view;
	private String phone;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// onCreateView inflates call_dialog again, and DialogFragment puts that returned view into
		// this dialog, so the buttons wired there are the ones shown.
		Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.call_dialog);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// Bottom gravity with MATCH_PARENT width makes the dialog a full-width panel along the
		// screen's bottom edge.
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(wlp);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.call_dialog, null);
		zhibo = (Button) view.findViewById(R.id.zhibo);
		huibo = (Button) view.findViewById(R.id.huibo);
		cancel = (Button) view.findViewById(R.id.cancel);
		Log.i("number", ""+number);

		zhibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				configManager = new ConfigManager(getActivity());
				// The mode is saved before the number check, so it persists even when the number
				// is rejected or dialing throws.
				configManager.setDialMode(1);
				Boolean isPre = false;
				// Exceptions from checking or dialing are swallowed, and the dialog still closes
				// below.
				try {
					isPre = MainActivity.checkPhone(getActivity(), number);
					if(isPre){
						MainActivity.outphone(getActivity(),number);
					}
				} catch (Exception e) {
				}
				dismiss();
			}
		});
		huibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				configManager = new ConfigManager(getActivity());
				// Same flow as the first button but saves mode 2.
				configManager.setDialMode(2);
				Boolean isPre = false;
				try {
					isPre = MainActivity.checkPhone(getActivity(), number);
					if(isPre){
						MainActivity.outphone(getActivity(),number);
					}
				} catch (Exception e) {
				}
				dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}

	/**
	 * Starts target only when some activity resolves the intent, and adds the extra only for a
	 * non-empty param; the fragment must be attached because getActivity is used.
	 */
	public void toActivity(Class<?> target, String paramsName, String param) {
		Intent intent = new Intent(getActivity(), target);
		if (!TextUtils.isEmpty(param)) {
			intent.putExtra(paramsName, param);
		}
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			startActivity(intent);
		}
	}

}
