/*
 * Holds typed references to the fragment_shop layout's BannerLayout, banner image, nested nav_web
 * bar and WebView. The inflate overloads create the tree and send it to bind. bind checks the four
 * ids in a fixed order and stops at the first absent one, so the exception names only that view
 * even when later ones are also missing. Every field is final and set once in the private
 * constructor, so a binding never changes which views it points to.
 */
package com.garrirex.dataonline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrirex.dataonline.R;
import com.garrirex.dataonline.view.BannerLayout;

public final class FragmentShopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BannerLayout frBanner;

  @NonNull
  public final ImageView imgBanner;

  @NonNull
  public final NavWebBinding navWeb;

  @NonNull
  public final WebView webView;

  private FragmentShopBinding(@NonNull LinearLayout rootView, @NonNull BannerLayout frBanner,
      @NonNull ImageView imgBanner, @NonNull NavWebBinding navWeb, @NonNull WebView webView) {
    this.rootView = rootView;
    this.frBanner = frBanner;
    this.imgBanner = imgBanner;
    this.navWeb = navWeb;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while passing false lets the root get the parent's layout params but stay
    // unattached. Attachment happens only through the addView below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShopBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still in "id" for the error message.
    int id;
    missingId: {
      id = R.id.fr_banner;
      // findChildViewById takes its return type from this variable. A view with this id but
      // another class therefore fails with ClassCastException, not with the missing-view error.
      BannerLayout frBanner = ViewBindings.findChildViewById(rootView, id);
      if (frBanner == null) {
        break missingId;
      }

      id = R.id.img_banner;
      ImageView imgBanner = ViewBindings.findChildViewById(rootView, id);
      if (imgBanner == null) {
        break missingId;
      }

      id = R.id.nav_web;
      View navWeb = ViewBindings.findChildViewById(rootView, id);
      if (navWeb == null) {
        break missingId;
      }
      // NavWebBinding.bind looks up bt_back inside the included bar. If that button is missing,
      // the exception comes from this call and names bt_back.
      NavWebBinding binding_navWeb = NavWebBinding.bind(navWeb);

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentShopBinding((LinearLayout) rootView, frBanner, imgBanner, binding_navWeb,
          webView);
    }
    // Reached only after a lookup failed. getResourceName turns the int id left in id into its
    // full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
