/*
 * Binds a SelectStreetActivity's recycler view and edit text from a layout, and clears both fields
 * on unbind. Every lookup happens in the constructor, so a missing id fails construction. unbind
 * must be called exactly once; after it, the binding holds no target.
 */
package com.talsalia.guangdwk.business.ui.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsalia.guangdwk.R;

/**
 * Binds SelectStreetActivity's list and its search field; a missing id makes binding throw.
 */
public class SelectStreetActivity_ViewBinding<T extends SelectStreetActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SelectStreetActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in order, so if the list lookup throws, editText is never assigned.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'editText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.editText = null;

    this.target = null;
  }
}
