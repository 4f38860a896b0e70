/*
 * Takes views from an already inflated hierarchy under source and assigns them to CashActivity's
 * fields. It also routes taps on two of those views to the activity's methods. Each lookup is
 * required, so the first id that is absent or has the wrong type stops construction with an
 * exception. The two clickable views are kept here only so unbind can remove their listeners,
 * which hold the activity.
 */
package com.talsalia.guangdwk.business.ui.agent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsalia.guangdwk.R;

/**
 * Connects CashActivity's five fields and two click methods to views inside source, and undoes
 * that in unbind.
 */
public class CashActivity_ViewBinding<T extends CashActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can clear the listener, whose anonymous class refers to target.
   */
  private View accountTypeLayoutView;

  private View confirmView;

  @UiThread
  public CashActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.realNameText = Utils.findRequiredViewAsType(source, R.id.real_name, "field 'realNameText'", TextView.class);
    target.canCashAmount = Utils.findRequiredViewAsType(source, R.id.can_cash_amount, "field 'canCashAmount'", TextView.class);
    target.accountType = Utils.findRequiredViewAsType(source, R.id.account_type, "field 'accountType'", TextView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", TextView.class);
    target.amountEdit = Utils.findRequiredViewAsType(source, R.id.amount_edit, "field 'amountEdit'", EditText.class);
    // The description string names the method, and it appears in the exception if the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.account_type_layout, "method 'clickAccountType'");
    accountTypeLayoutView = view;
    // Debounced, so a double tap opens the account list once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAccountType();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'clickConfirm'");
    confirmView = view;
    // The same debouncing guards clickConfirm against a quick second tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.realNameText = null;
    target.canCashAmount = null;
    target.accountType = null;
    target.account = null;
    target.amountEdit = null;

    // Removing the listeners drops their reference to target, so the views no longer keep the
    // activity reachable through them.
    accountTypeLayoutView.setOnClickListener(null);
    accountTypeLayoutView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
