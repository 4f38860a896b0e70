/*
 * Fills EditCashAccountActivity's two EditText fields from the given view and clears them again on
 * unbind.
 */
package com.talsalia.guangdwk.business.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsalia.guangdwk.R;

public class EditCashAccountActivity_ViewBinding<T extends EditCashAccountActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EditCashAccountActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the layout lacks this id or
    // the view is not an EditText.
    target.accountEdit = Utils.findRequiredViewAsType(source, R.id.account_edit, "field 'accountEdit'", EditText.class);
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.accountEdit = null;
    target.nameEdit = null;

    this.target = null;
  }
}
