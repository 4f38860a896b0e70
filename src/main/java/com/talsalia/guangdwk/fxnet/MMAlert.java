/*
 * Builds a list dialog with an optional title and shows it; tapping an item reports that item's
 * index to the caller's OnAlertSelectId. The dialog is returned already showing, so the caller can
 * dismiss it.
 */
package com.talsalia.guangdwk.fxnet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 列表选择对话框，点第 i 项回调 onClick(i)
 */
public class MMAlert {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * exit 非空时作为取消按钮
	 */
	public static AlertDialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A null alertDo is allowed, and taps then reach no callback.
				if (alertDo != null) {
					alertDo.onClick(which);
				}
			}
		});
		if (!TextUtils.isEmpty(exit)) {
			// A null listener leaves the button with only the dialog's own dismiss.
			builder.setNegativeButton(exit, null);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
