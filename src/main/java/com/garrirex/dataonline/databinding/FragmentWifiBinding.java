/*
 * Exposes the fragment_wifi layout's four images, three AppCompatTextViews and a WebView as typed
 * fields, with the LinearLayout root behind getRoot. Both inflate overloads produce the tree and
 * pass it to bind. bind resolves all eight ids directly under the root, in declaration order, with
 * no nested bindings. Construction succeeds only when every lookup returns a view. Otherwise the
 * id of the first missing view is turned into a resource name and thrown in a
 * NullPointerException.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrirex.dataonline.R;

public final class FragmentWifiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgConnected;

  @NonNull
  public final ImageView imgPortal;

  @NonNull
  public final ImageView imgProcess;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final AppCompatTextView tvDescription;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvWelcome;

  @NonNull
  public final WebView webView;

  /**
   * Private, and called only after bind has located all eight views, so no field is ever null.
   */
  private FragmentWifiBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgConnected,
      @NonNull ImageView imgPortal, @NonNull ImageView imgProcess, @NonNull ImageView logo,
      @NonNull AppCompatTextView tvDescription, @NonNull AppCompatTextView tvName,
      @NonNull AppCompatTextView tvWelcome, @NonNull WebView webView) {
    this.rootView = rootView;
    this.imgConnected = imgConnected;
    this.imgPortal = imgPortal;
    this.imgProcess = imgProcess;
    this.logo = logo;
    this.tvDescription = tvDescription;
    this.tvName = tvName;
    this.tvWelcome = tvWelcome;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attach stays false. The optional addView then
    // attaches the root, which requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWifiBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still in "id" for the error message.
    int id;
    missingId: {
      // Lookups run top to bottom. If, for example, both img_portal and logo were missing, the
      // exception would name img_portal, because the search stops at the first failure.
      id = R.id.img_connected;
      ImageView imgConnected = ViewBindings.findChildViewById(rootView, id);
      if (imgConnected == null) {
        break missingId;
      }

      id = R.id.img_portal;
      ImageView imgPortal = ViewBindings.findChildViewById(rootView, id);
      if (imgPortal == null) {
        break missingId;
      }

      id = R.id.img_process;
      ImageView imgProcess = ViewBindings.findChildViewById(rootView, id);
      if (imgProcess == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.tv_description;
      // The three text fields are typed as AppCompatTextView. A plain view of another class under
      // these ids would fail the implicit cast with ClassCastException.
      AppCompatTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_welcome;
      AppCompatTextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast unchecked, so a layout whose top element is not a LinearLayout fails here
      // even after all eight lookups succeeded.
      return new FragmentWifiBinding((LinearLayout) rootView, imgConnected, imgPortal, imgProcess,
          logo, tvDescription, tvName, tvWelcome, webView);
    }
    // Only reached through a break, with id still holding the failed lookup's value.
    // getResourceName produces the readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
