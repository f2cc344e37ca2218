/*
 * Binds the nav_terms bar, a RelativeLayout root with two ImageView children, bt_back and
 * title_logo. inflate creates the tree and bind maps it to final fields. bind looks up bt_back
 * first and then title_logo. It builds the holder only if both exist; otherwise it throws a
 * NullPointerException with the first missing id's resource name.
 */
package com.garrirex.dataonline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrirex.dataonline.R;

public final class NavTermsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btBack;

  @NonNull
  public final ImageView titleLogo;

  /**
   * Private, and called only by bind after both images were found.
   */
  private NavTermsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btBack,
      @NonNull ImageView titleLogo) {
    this.rootView = rootView;
    this.btBack = btBack;
    this.titleLogo = titleLogo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params but attach stays false. The explicit addView below attaches
    // only when asked and requires a non-null parent.
    View root = inflater.inflate(R.layout.nav_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavTermsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still in "id" for the error message.
    int id;
    missingId: {
      id = R.id.bt_back;
      // findChildViewById casts to ImageView through its generic return, so a view of another
      // class under bt_back throws ClassCastException rather than breaking out.
      ImageView btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.title_logo;
      // Checked only after bt_back was found. With both ids missing, the message names bt_back.
      ImageView titleLogo = ViewBindings.findChildViewById(rootView, id);
      if (titleLogo == null) {
        break missingId;
      }

      // The cast requires the bar's root to be a RelativeLayout.
      return new NavTermsBinding((RelativeLayout) rootView, btBack, titleLogo);
    }
    // Only a break reaches this line, with id holding the failed lookup. getResourceName turns it
    // into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
