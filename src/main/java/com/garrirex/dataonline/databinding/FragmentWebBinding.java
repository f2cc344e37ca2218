/*
 * Binds the fragment_web layout to typed fields for its BannerLayout, banner image, nested nav_web
 * bar and WebView. inflate creates the tree from R.layout.fragment_web and hands it to bind. bind
 * resolves the ids one by one, delegates the nav_web section to NavWebBinding, and builds the
 * immutable holder only when all four are present. The first id that cannot be found ends the
 * search with a NullPointerException carrying its resource name.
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

public final class FragmentWebBinding implements ViewBinding {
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

  /**
   * Private, so callers must go through bind; all five references are non-null when it runs.
   */
  private FragmentWebBinding(@NonNull LinearLayout rootView, @NonNull BannerLayout frBanner,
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
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root while still using the parent for
    // layout params. Calling with attachToParent true and a null parent would reach addView on
    // null.
    View root = inflater.inflate(R.layout.fragment_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still in "id" for the error message.
    int id;
    missingId: {
      id = R.id.fr_banner;
      // The generic lookup casts to the declared type, so a view of the wrong class under
      // fr_banner throws ClassCastException instead of breaking out.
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
      // Any child missing inside the included bar makes NavWebBinding.bind throw here, before
      // webView is ever checked.
      NavWebBinding binding_navWeb = NavWebBinding.bind(navWeb);

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast without a check, so the layout's top element must be a LinearLayout.
      return new FragmentWebBinding((LinearLayout) rootView, frBanner, imgBanner, binding_navWeb,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
