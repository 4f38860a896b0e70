/*
 * Connects FillFormActivity's annotated fields to views looked up in the given root view and sets
 * click listeners that forward to clickCity, clickProvider and clickSubmit. Each clickable view is
 * kept in its own field so unbind can remove its listener. unbind nulls the fields and the
 * listeners in the reverse direction, then drops the target. A second unbind call throws.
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

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.talsalia.guangdwk.R;

public class FillFormActivity_ViewBinding<T extends FillFormActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect that it already ran.
   */
  protected T target;

  private View view2131755477;

  private View view2131755482;

  private View view2131755445;

  @UiThread
  public FillFormActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup names the field in its message, so a layout missing a view or holding one of
    // another type fails at bind time, not at first use.
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'bottomSheet'", BottomSheetLayout.class);
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", EditText.class);
    target.mobileEdit = Utils.findRequiredViewAsType(source, R.id.mobile_edit, "field 'mobileEdit'", EditText.class);
    target.cityText = Utils.findRequiredViewAsType(source, R.id.city_text, "field 'cityText'", TextView.class);
    target.cityLabel = Utils.findRequiredViewAsType(source, R.id.city_label, "field 'cityLabel'", TextView.class);
    target.yearEdit = Utils.findRequiredViewAsType(source, R.id.year_edit, "field 'yearEdit'", EditText.class);
    target.monthEdit = Utils.findRequiredViewAsType(source, R.id.month_edit, "field 'monthEdit'", EditText.class);
    target.providerText = Utils.findRequiredViewAsType(source, R.id.provider_text, "field 'providerText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.city_layout, "method 'clickCity'");
    view2131755477 = view;
    // A debouncing listener, so a quick double tap does not open the city picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCity();
      }
    });
    view = Utils.findRequiredView(source, R.id.provider_layout, "method 'clickProvider'");
    view2131755482 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickProvider();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'clickSubmit'");
    view2131755445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise hit the already-nulled view fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bottomSheet = null;
    target.nameEdit = null;
    target.mobileEdit = null;
    target.cityText = null;
    target.cityLabel = null;
    target.yearEdit = null;
    target.monthEdit = null;
    target.providerText = null;

    // Removing each listener stops these views from keeping a reference to the activity after
    // unbinding.
    view2131755477.setOnClickListener(null);
    view2131755477 = null;
    view2131755482.setOnClickListener(null);
    view2131755482 = null;
    view2131755445.setOnClickListener(null);
    view2131755445 = null;

    // Cleared last, so that an unbind which stops partway can still be retried.
    this.target = null;
  }
}
