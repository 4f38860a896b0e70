/*
 * ButterKnife binder that assigns AchievementTeamFragment's recyclerView, refreshlayout and
 * noDataLabel fields from the given view, and sets them back to null in unbind.
 */
package com.talsalia.guangdwk.business.ui.agent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsalia.guangdwk.R;

/**
 * Binds AchievementTeamFragment's list, its refresh layout and the no-data label; a missing id makes binding throw.
 */
public class AchievementTeamFragment_ViewBinding<T extends AchievementTeamFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AchievementTeamFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType also checks the type, so a view that is not a RecyclerView or a
    // SwipeRefreshLayout fails here; the quoted field name goes into the error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", SwipeRefreshLayout.class);
    target.noDataLabel = Utils.findRequiredView(source, R.id.no_data_label, "field 'noDataLabel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting the fields to null after unbind stops the fragment from keeping views of a layout
    // that is gone.
    target.recyclerView = null;
    target.refreshlayout = null;
    target.noDataLabel = null;

    // Setting target to null marks this binder as used.
    this.target = null;
  }
}
