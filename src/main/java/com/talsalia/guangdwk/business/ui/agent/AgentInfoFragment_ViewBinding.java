/*
 * Wires AgentInfoFragment to its layout. The constructor looks up each required view in the source
 * view, casts five of them into the fragment's text fields, and attaches a debouncing click
 * listener to seven views, each calling the matching fragment method. Each clicked view is also
 * kept in its own field so unbind can detach its listener later. unbind clears the fragment's
 * fields, removes all seven listeners and drops the target. A second call throws because target is
 * already null.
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

public class AgentInfoFragment_ViewBinding<T extends AgentInfoFragment> implements Unbinder {
  /**
   * Holds the fragment until unbind, and its null value is what marks the bindings as cleared.
   */
  protected T target;

  private View view2131755755;

  private View view2131755756;

  private View view2131755757;

  private View view2131755758;

  private View view2131755759;

  private View view2131755760;

  private View view2131755752;

  @UiThread
  public AgentInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
    target.mobileText = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobileText'", TextView.class);
    // This view is both the myIncomeText field and the clickMyIncome trigger, so it is looked up
    // once and then cast to TextView.
    view = Utils.findRequiredView(source, R.id.my_income, "field 'myIncomeText' and method 'clickMyIncome'");
    target.myIncomeText = Utils.castView(view, R.id.my_income, "field 'myIncomeText'", TextView.class);
    view2131755755 = view;
    // The debouncing listener drops rapid repeat clicks before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMyIncome();
      }
    });
    view = Utils.findRequiredView(source, R.id.performance_list, "field 'performanceListText' and method 'clickPerformanceList'");
    target.performanceListText = Utils.castView(view, R.id.performance_list, "field 'performanceListText'", TextView.class);
    view2131755756 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPerformanceList();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_team, "field 'myTeamText' and method 'clickMyTeam'");
    target.myTeamText = Utils.castView(view, R.id.my_team, "field 'myTeamText'", TextView.class);
    view2131755757 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMyTeam();
      }
    });
    // help_layout and the views after it carry only a click method, so no field is cast and only a
    // listener is attached.
    view = Utils.findRequiredView(source, R.id.help_layout, "method 'clickHelp'");
    view2131755758 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.discount_package_layout, "method 'clickDiscountPackage'");
    view2131755759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDiscountPackage();
      }
    });
    view = Utils.findRequiredView(source, R.id.broadband_layout, "method 'clickBroadband'");
    view2131755760 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBroadband();
      }
    });
    view = Utils.findRequiredView(source, R.id.expect_install_layout, "method 'clickExpectInstall'");
    view2131755752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickExpectInstall();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, after which every reference here is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nameText = null;
    target.mobileText = null;
    target.myIncomeText = null;
    target.performanceListText = null;
    target.myTeamText = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the fragment through the captured target.
    view2131755755.setOnClickListener(null);
    view2131755755 = null;
    view2131755756.setOnClickListener(null);
    view2131755756 = null;
    view2131755757.setOnClickListener(null);
    view2131755757 = null;
    view2131755758.setOnClickListener(null);
    view2131755758 = null;
    view2131755759.setOnClickListener(null);
    view2131755759 = null;
    view2131755760.setOnClickListener(null);
    view2131755760 = null;
    view2131755752.setOnClickListener(null);
    view2131755752 = null;

    this.target = null;
  }
}
