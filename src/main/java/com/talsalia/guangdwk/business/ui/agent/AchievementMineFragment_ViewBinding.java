/*
 * Wires the fragment's four annotated view fields to views found by id in the inflated layout, and
 * clears them again. The constructor looks up each one as a required, typed view, so a missing id
 * or a wrong widget type fails at bind time with a message naming the field. unbind nulls the same
 * fields and drops the target, and a second call throws IllegalStateException.
 */
package com.talsalia.guangdwk.business.ui.agent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsalia.guangdwk.R;

public class AchievementMineFragment_ViewBinding<T extends AchievementMineFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AchievementMineFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.alreadyInstallTotal = Utils.findRequiredViewAsType(source, R.id.already_install_total, "field 'alreadyInstallTotal'", TextView.class);
    target.alreadyInstallLayout = Utils.findRequiredViewAsType(source, R.id.already_install_layout, "field 'alreadyInstallLayout'", LinearLayout.class);
    target.expectInstallTotal = Utils.findRequiredViewAsType(source, R.id.expect_install_total, "field 'expectInstallTotal'", TextView.class);
    target.expectInstallLayout = Utils.findRequiredViewAsType(source, R.id.expect_install_layout, "field 'expectInstallLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.alreadyInstallTotal = null;
    target.alreadyInstallLayout = null;
    target.expectInstallTotal = null;
    target.expectInstallLayout = null;

    this.target = null;
  }
}
