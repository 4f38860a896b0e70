/*
 * Connects MineFragment to its inflated view. It assigns the four TextView labels into the
 * fragment's fields and gives each of the six clickable rows a DebouncingOnClickListener that
 * calls the matching click method. Each row view is kept in its own field so that unbind can reach
 * it again. unbind nulls the labels, detaches every row listener, drops the row references and
 * clears target, so calling it a second time throws.
 */
package com.talsalia.guangdwk.business.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsalia.guangdwk.R;

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the name_layout row so unbind can detach its listener; the five fields after it do the
   * same for the wechat, alipay, mobile, share and logout views.
   */
  private View view2131755763;

  private View view2131755765;

  private View view2131755767;

  private View view2131755769;

  private View view2131755771;

  private View view2131755718;

  @UiThread
  public MineFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for each row in turn; its value is copied into that row's own field
    // before the next lookup overwrites it.
    View view;
    // Each lookup fails with an error naming the field when the id is missing or the view is not a
    // TextView.
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.wechatText = Utils.findRequiredViewAsType(source, R.id.wechat_text, "field 'wechatText'", TextView.class);
    target.alipayText = Utils.findRequiredViewAsType(source, R.id.alipay_text, "field 'alipayText'", TextView.class);
    target.mobileText = Utils.findRequiredViewAsType(source, R.id.mobile_text, "field 'mobileText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.name_layout, "method 'clickName'");
    view2131755763 = view;
    // The debouncing listener ignores a rapid second tap, so a double tap does not open the editor
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickName();
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_layout, "method 'clickWechat'");
    view2131755765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.alipay_layout, "method 'clickAlipay'");
    view2131755767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAlipay();
      }
    });
    view = Utils.findRequiredView(source, R.id.mobile_layout, "method 'clickMobile'");
    view2131755769 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMobile();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_layout, "method 'clickShare'");
    view2131755771 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
    // The logout view is bound in the same way and routes to clickLogout, which logs out right
    // away.
    view = Utils.findRequiredView(source, R.id.logout, "method 'clickLogout'");
    view2131755718 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null after the first unbind, so a repeated call fails here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nameText = null;
    target.wechatText = null;
    target.alipayText = null;
    target.mobileText = null;

    // Removing the listeners means taps on a view that lingers after unbind no longer reach the
    // fragment.
    view2131755763.setOnClickListener(null);
    view2131755763 = null;
    view2131755765.setOnClickListener(null);
    view2131755765 = null;
    view2131755767.setOnClickListener(null);
    view2131755767 = null;
    view2131755769.setOnClickListener(null);
    view2131755769 = null;
    view2131755771.setOnClickListener(null);
    view2131755771 = null;
    view2131755718.setOnClickListener(null);
    view2131755718 = null;

    this.target = null;
  }
}
