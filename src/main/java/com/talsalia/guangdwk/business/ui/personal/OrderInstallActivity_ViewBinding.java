/*
 * Connects the annotated fields and click methods of OrderInstallActivity to views found under a
 * root view, and undoes that in unbind. The constructor looks up each view by id and wires four
 * clickable views to clickArea, clickStreet, clickFirstInstallThenPay and clickPayOnline. The four
 * view fields are kept only so that unbind can detach those listeners.
 */
package com.talsalia.guangdwk.business.ui.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsalia.guangdwk.R;

public class OrderInstallActivity_ViewBinding<T extends OrderInstallActivity> implements Unbinder {
  /**
   * The activity being bound; it is set to null at the end of unbind, which is how a second unbind
   * is detected.
   */
  protected T target;

  private View view2131755511;
  private View view2131755513;
  private View view2131755518;
  private View view2131755519;

  @UiThread
  public OrderInstallActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, quoting the field name, when the id is absent or the view has
    // another type.
    target.contactNameEdit = Utils.findRequiredViewAsType(source, R.id.contact_name_edit, "field 'contactNameEdit'", EditText.class);
    target.contactMobileEdit = Utils.findRequiredViewAsType(source, R.id.contact_mobile_edit, "field 'contactMobileEdit'", EditText.class);
    target.cityLabel = Utils.findRequiredViewAsType(source, R.id.city_label, "field 'cityLabel'", TextView.class);
    target.districtText = Utils.findRequiredViewAsType(source, R.id.area_text, "field 'districtText'", TextView.class);
    target.streetText = Utils.findRequiredViewAsType(source, R.id.street_text, "field 'streetText'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressText'", TextView.class);
    target.productTitleText = Utils.findRequiredViewAsType(source, R.id.product_title, "field 'productTitleText'", TextView.class);
    target.productContentText = Utils.findRequiredViewAsType(source, R.id.product_content, "field 'productContentText'", TextView.class);
    target.discountLabel = Utils.findRequiredViewAsType(source, R.id.discount_label, "field 'discountLabel'", TextView.class);
    view2131755511 = Utils.findRequiredView(source, R.id.area_layout, "method 'clickArea'");
    // DebouncingOnClickListener ignores clicks that come in quick succession, which keeps a double
    // tap from submitting an order twice.
    view2131755511.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickArea();
      }
    });
    view2131755513 = Utils.findRequiredView(source, R.id.street_layout, "method 'clickStreet'");
    view2131755513.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStreet();
      }
    });
    view2131755518 = Utils.findRequiredView(source, R.id.first_install_then_pay, "method 'clickFirstInstallThenPay'");
    view2131755518.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFirstInstallThenPay();
      }
    });
    view2131755519 = Utils.findRequiredView(source, R.id.pay_online, "method 'clickPayOnline'");
    view2131755519.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPayOnline();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because target was cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contactNameEdit = null;
    target.contactMobileEdit = null;
    target.cityLabel = null;
    target.districtText = null;
    target.streetText = null;
    target.addressText = null;
    target.productTitleText = null;
    target.productContentText = null;
    target.discountLabel = null;

    // Removing the listeners stops the views from keeping a reference to the activity after
    // unbinding.
    view2131755511.setOnClickListener(null);
    view2131755511 = null;
    view2131755513.setOnClickListener(null);
    view2131755513 = null;
    view2131755518.setOnClickListener(null);
    view2131755518 = null;
    view2131755519.setOnClickListener(null);
    view2131755519 = null;

    this.target = null;
  }
}
