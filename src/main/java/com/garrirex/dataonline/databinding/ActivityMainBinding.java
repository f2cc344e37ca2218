/*
 * Wraps the inflated activity_main layout in an object holding typed references to its views. Both
 * inflate overloads create the root view and pass it to bind. bind looks up each required child by
 * ID and wraps the layout_tab subtree in its own LayoutTabBinding. A missing view aborts with a
 * NullPointerException naming the resource.
 */
package com.garrirex.dataonline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrirex.dataonline.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LayoutTabBinding layoutTab;

  /**
   * Refers to the same object as rootView: bind casts the root instead of looking up an ID.
   */
  @NonNull
  public final LinearLayout window;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container,
      @NonNull LayoutTabBinding layoutTab, @NonNull LinearLayout window) {
    this.rootView = rootView;
    this.container = container;
    this.layoutTab = layoutTab;
    this.window = window;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is wanted, so parent only supplies
    // layout parameters and addView does the attaching. A null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Every break out of this block follows an assignment to id, so after the block id holds the
    // first ID that was not found.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.layout_tab;
      View layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }
      LayoutTabBinding binding_layoutTab = LayoutTabBinding.bind(layoutTab);

      LinearLayout window = (LinearLayout) rootView;

      return new ActivityMainBinding((LinearLayout) rootView, container, binding_layoutTab, window);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
