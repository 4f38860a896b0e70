/*
 * Binds ProductListActivity's three view fields and two click handlers from a source view, and
 * undoes all of it on unbind. The fields are assigned directly on the target, so they must stay
 * non-private in the activity. Each click view is kept so its listener can be removed later.
 */
package com.talsalia.guangdwk.business.ui.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsalia.guangdwk.R;

public class ProductListActivity_ViewBinding<T extends ProductListActivity> implements Unbinder {
  protected T target;

  private View selectCityLayoutView;

  private View callKefuView;

  @UiThread
  public ProductListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is not of the given class.
    // The description string names the field in that error.
    target.selectCityText = Utils.findRequiredViewAsType(source, R.id.select_city_text, "field 'selectCityText'", TextView.class);
    target.noDataLabel = Utils.findRequiredViewAsType(source, R.id.no_data_label, "field 'noDataLabel'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.select_city_layout, "method 'clickSelectCity'");
    selectCityLayoutView = view;
    // The debouncing listener drops a repeated tap before its re-enable runs, so the city picker
    // opens once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectCity();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_kefu, "method 'clickCallKefu'");
    callKefuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCallKefu();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is used for the null check and for clearing the target's fields below.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's view fields are set to null, so later use of them after unbind would fail.
    target.selectCityText = null;
    target.noDataLabel = null;
    target.recyclerView = null;

    selectCityLayoutView.setOnClickListener(null);
    selectCityLayoutView = null;
    callKefuView.setOnClickListener(null);
    callKefuView = null;

    // Clearing the target makes any further unbind call throw.
    this.target = null;
  }
}
