/*
 * Binds the nav_wifi bar, a RelativeLayout root holding the ImageViews bt_back and title_logo.
 * Both inflate overloads build the tree and route it through bind. bind resolves bt_back and then
 * title_logo, and stores them with the root in final fields. If either is missing, bind throws a
 * NullPointerException that names the first absent id.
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

public final class NavWifiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btBack;

  @NonNull
  public final ImageView titleLogo;

  /**
   * Private; only bind calls it, after both images were located.
   */
  private NavWifiBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btBack,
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
  public static NavWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attachment. With attachToParent true, the addView
    // below needs a non-null parent.
    View root = inflater.inflate(R.layout.nav_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavWifiBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still in "id" for the error message.
    int id;
    missingId: {
      id = R.id.bt_back;
      // The generic lookup's cast to ImageView means a differently typed bt_back throws
      // ClassCastException instead of the missing-view error.
      ImageView btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.title_logo;
      // Searched only after bt_back succeeded. If both ids were absent, the exception would report
      // bt_back.
      ImageView titleLogo = ViewBindings.findChildViewById(rootView, id);
      if (titleLogo == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws ClassCastException here.
      return new NavWifiBinding((RelativeLayout) rootView, btBack, titleLogo);
    }
    // Runs only after a break. The int id left by the failed lookup is turned into its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
