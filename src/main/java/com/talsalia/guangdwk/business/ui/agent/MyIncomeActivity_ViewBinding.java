/*
 * Connects MyIncomeActivity's six income text fields to views looked up in the given root view. It
 * sets click listeners that forward to the two tip handlers, clickCash and clickAccountDetail.
 * Each clickable view is kept in a field so unbind can detach its listener. unbind then clears the
 * target reference, which makes a repeated call throw.
 */
package com.talsalia.guangdwk.business.ui.agent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsalia.guangdwk.R;

public class MyIncomeActivity_ViewBinding<T extends MyIncomeActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; its null state marks the bindings as
   * already released.
   */
  protected T target;

  /**
   * One field per clickable view; these fields exist only so unbind can remove the listeners set
   * in the constructor.
   */
  private View view2131755498;

  private View view2131755500;

  private View view2131755504;

  private View view2131755506;

  @UiThread
  public MyIncomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view or one of another type fails here, naming the field, instead of later when
    // onCreate sets its text.
    target.allIncomeText = Utils.findRequiredViewAsType(source, R.id.all_income_text, "field 'allIncomeText'", TextView.class);
    target.directIncomeText = Utils.findRequiredViewAsType(source, R.id.direct_income_text, "field 'directIncomeText'", TextView.class);
    target.teamIncomeText = Utils.findRequiredViewAsType(source, R.id.team_income_text, "field 'teamIncomeText'", TextView.class);
    target.allCashText = Utils.findRequiredViewAsType(source, R.id.all_cash, "field 'allCashText'", TextView.class);
    target.balanceText = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balanceText'", TextView.class);
    target.notConfirmIncomeText = Utils.findRequiredViewAsType(source, R.id.not_confirm_income, "field 'notConfirmIncomeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.direct_income_tip, "method 'clickDirectIncomeTip'");
    view2131755498 = view;
    // Debounced, so a fast double tap does not stack two tip dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDirectIncomeTip();
      }
    });
    view = Utils.findRequiredView(source, R.id.team_income_tip, "method 'clickTeamIncomeTip'");
    view2131755500 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTeamIncomeTip();
      }
    });
    view = Utils.findRequiredView(source, R.id.cash, "method 'clickCash'");
    view2131755504 = view;
    // Debounced as well, so one tap starts CashActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCash();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_detail_layout, "method 'clickAccountDetail'");
    view2131755506 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAccountDetail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Prevents a repeated unbind, which would dereference the view fields already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.allIncomeText = null;
    target.directIncomeText = null;
    target.teamIncomeText = null;
    target.allCashText = null;
    target.balanceText = null;
    target.notConfirmIncomeText = null;

    // Detaching listeners keeps the released views from holding the activity alive.
    view2131755498.setOnClickListener(null);
    view2131755498 = null;
    view2131755500.setOnClickListener(null);
    view2131755500 = null;
    view2131755504.setOnClickListener(null);
    view2131755504 = null;
    view2131755506.setOnClickListener(null);
    view2131755506 = null;

    this.target = null;
  }
}
