/*
 * Binds the layout_tab strip, whose LinearLayout root holds five ImageView tabs. inflate creates
 * the view tree and bind maps it. The root is exposed twice: through getRoot and as the tab field,
 * both pointing at the same object. bind casts the root first and then finds tab1 through tab5 in
 * numeric order. It stops at the first missing tab and throws a NullPointerException with that
 * tab's resource name.
 */
package com.garrirex.dataonline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrirex.dataonline.R;

public final class LayoutTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout tab;

  @NonNull
  public final ImageView tab1;

  @NonNull
  public final ImageView tab2;

  @NonNull
  public final ImageView tab3;

  @NonNull
  public final ImageView tab4;

  @NonNull
  public final ImageView tab5;

  /**
   * Private and fed only by bind. rootView and tab receive the same LinearLayout instance.
   */
  private LayoutTabBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout tab,
      @NonNull ImageView tab1, @NonNull ImageView tab2, @NonNull ImageView tab3,
      @NonNull ImageView tab4, @NonNull ImageView tab5) {
    this.rootView = rootView;
    this.tab = tab;
    this.tab1 = tab1;
    this.tab2 = tab2;
    this.tab3 = tab3;
    this.tab4 = tab4;
    this.tab5 = tab5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false with a parent gives the root correct layout params without attaching it. The
    // addView below attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTabBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still in "id" for the error message.
    int id;
    missingId: {
      // The root itself serves as tab, so it needs no lookup and can never be reported missing.
      // Because this cast runs before any lookup, a root that is not a LinearLayout throws
      // ClassCastException even when all five tabs exist.
      LinearLayout tab = (LinearLayout) rootView;

      id = R.id.tab1;
      // Tabs are searched in order 1 to 5. If tab2 and tab4 were both absent, the message would
      // name only tab2.
      ImageView tab1 = ViewBindings.findChildViewById(rootView, id);
      if (tab1 == null) {
        break missingId;
      }

      id = R.id.tab2;
      ImageView tab2 = ViewBindings.findChildViewById(rootView, id);
      if (tab2 == null) {
        break missingId;
      }

      id = R.id.tab3;
      ImageView tab3 = ViewBindings.findChildViewById(rootView, id);
      if (tab3 == null) {
        break missingId;
      }

      id = R.id.tab4;
      ImageView tab4 = ViewBindings.findChildViewById(rootView, id);
      if (tab4 == null) {
        break missingId;
      }

      id = R.id.tab5;
      ImageView tab5 = ViewBindings.findChildViewById(rootView, id);
      if (tab5 == null) {
        break missingId;
      }

      // rootView is cast again here, so it ends up identical to tab.
      return new LayoutTabBinding((LinearLayout) rootView, tab, tab1, tab2, tab3, tab4, tab5);
    }
    // Runs only after a break, and turns the id of the failed tab into its package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
