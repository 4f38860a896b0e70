/*
 * Connects WireTVActivity to its layout. The constructor finds each required view by id in source,
 * stores it in the target's fields, and sets debouncing click listeners that call clickNewUser,
 * clickOldUser and clickSelectCity. The clickable views are also kept here so unbind can remove
 * their listeners. unbind clears every reference and works only once.
 */
package com.talsalia.guangdwk.business.ui.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsalia.guangdwk.R;

public class WireTVActivity_ViewBinding<T extends WireTVActivity> implements Unbinder {
  protected T target;

  private View newUserView;

  private View oldUserView;

  private View selectCityView;

  @UiThread
  public WireTVActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.selectCityText = Utils.findRequiredViewAsType(source, R.id.select_city_text, "field 'selectCityText'", TextView.class);
    target.noDataLabel = Utils.findRequiredViewAsType(source, R.id.no_data_label, "field 'noDataLabel'", TextView.class);
    // The new-user view is both a field on the target and a click source, so it is stored twice:
    // on the target and here for unbind.
    View view = Utils.findRequiredView(source, R.id.new_user, "field 'newUserLayout' and method 'clickNewUser'");
    target.newUserLayout = view;
    newUserView = view;
    // DebouncingOnClickListener ignores repeated taps that come in too quickly, so one tap cannot
    // start the order screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNewUser();
      }
    });
    view = Utils.findRequiredView(source, R.id.old_user, "field 'oldUserLayout' and method 'clickOldUser'");
    target.oldUserLayout = view;
    oldUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOldUser();
      }
    });
    // The city row is only a click source and is not written to any field on the target.
    view = Utils.findRequiredView(source, R.id.select_city_layout, "method 'clickSelectCity'");
    selectCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectCity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of touching
    // views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selectCityText = null;
    target.noDataLabel = null;
    target.newUserLayout = null;
    target.oldUserLayout = null;

    // Listeners are removed so the views no longer hold references back to the activity after
    // unbinding.
    newUserView.setOnClickListener(null);
    newUserView = null;
    oldUserView.setOnClickListener(null);
    oldUserView = null;
    selectCityView.setOnClickListener(null);
    selectCityView = null;

    this.target = null;
  }
}
