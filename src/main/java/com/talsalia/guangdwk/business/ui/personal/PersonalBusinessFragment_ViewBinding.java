/*
 * Connects the fragment's six clickable layouts to its click methods and later releases them. The
 * constructor finds each view by id in the source view, keeps a reference to it and sets a
 * debouncing listener that forwards the click to the matching method on the target. unbind
 * detaches the same six listeners, drops the references and clears the target, so it can run only
 * once.
 */
package com.talsalia.guangdwk.business.ui.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsalia.guangdwk.R;

public class PersonalBusinessFragment_ViewBinding<T extends PersonalBusinessFragment> implements Unbinder {
  /**
   * Held until unbind. A null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * These view references are kept only so that unbind can detach their listeners.
   */
  private View discountPackageLayoutView;

  private View broadbandLayoutView;

  private View wireTvLayoutView;

  private View audioLayoutView;

  private View phoneTrafficLayoutView;

  private View myOrderLayoutView;

  @UiThread
  public PersonalBusinessFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not found under source. The description string names
    // the bound method in that error.
    view = Utils.findRequiredView(source, R.id.discount_package_layout, "method 'clickDiscountPackage'");
    discountPackageLayoutView = view;
    // A DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs on
    // the main thread, so a quick double tap starts only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The target is captured as final, so each listener keeps calling this same fragment until
        // unbind detaches it.
        target.clickDiscountPackage();
      }
    });
    view = Utils.findRequiredView(source, R.id.broadband_layout, "method 'clickBroadband'");
    broadbandLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBroadband();
      }
    });
    view = Utils.findRequiredView(source, R.id.wire_tv_layout, "method 'clickWireTV'");
    wireTvLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWireTV();
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_layout, "method 'clickAudio'");
    audioLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAudio();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_traffic_layout, "method 'clickPhoneTraffic'");
    phoneTrafficLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPhoneTraffic();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_order_layout, "method 'clickMyOrder'");
    myOrderLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMyOrder();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws, because the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each listener is detached before its reference is dropped, so the views stop holding the
    // fragment through their listeners.
    discountPackageLayoutView.setOnClickListener(null);
    discountPackageLayoutView = null;
    broadbandLayoutView.setOnClickListener(null);
    broadbandLayoutView = null;
    wireTvLayoutView.setOnClickListener(null);
    wireTvLayoutView = null;
    audioLayoutView.setOnClickListener(null);
    audioLayoutView = null;
    phoneTrafficLayoutView.setOnClickListener(null);
    phoneTrafficLayoutView = null;
    myOrderLayoutView.setOnClickListener(null);
    myOrderLayoutView = null;

    this.target = null;
  }
}
