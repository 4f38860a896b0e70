/*
 * Connects MyTeamActivity to its layout for ButterKnife. The constructor finds the required views,
 * stores them in the activity's fields, and wires the two invite buttons to clickSmsInvite and
 * clickWechatInvite. unbind undoes all of this.
 */
package com.talsalia.guangdwk.business.ui.agent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsalia.guangdwk.R;

public class MyTeamActivity_ViewBinding<T extends MyTeamActivity> implements Unbinder {
  protected T target;

  /**
   * The button views are kept so unbind can remove their click listeners later.
   */
  private View view2131755507;

  private View view2131755508;

  @UiThread
  public MyTeamActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.noDataLabel = Utils.findRequiredView(source, R.id.no_data_label, "field 'noDataLabel'");
    View view;
    view = Utils.findRequiredView(source, R.id.sms_invite, "method 'clickSmsInvite'");
    view2131755507 = view;
    // DebouncingOnClickListener ignores a second click that arrives straight after the first, so a
    // double tap does not open the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSmsInvite();
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_invite, "method 'clickWechatInvite'");
    view2131755508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWechatInvite();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshlayout = null;
    target.recyclerView = null;
    target.noDataLabel = null;

    // Removing the listeners stops the buttons from keeping a reference to the activity after it
    // is unbound.
    view2131755507.setOnClickListener(null);
    view2131755507 = null;
    view2131755508.setOnClickListener(null);
    view2131755508 = null;

    this.target = null;
  }
}
