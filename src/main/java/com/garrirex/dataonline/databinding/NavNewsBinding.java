/*
 * Binds the nav_news bar: a RelativeLayout root with one FrameLayout child, bt_setting. inflate
 * builds the tree from R.layout.nav_news and passes it to bind. bind can also be called directly
 * on a view already in a larger hierarchy, which is how FragmentNewsBinding uses it for its
 * included nav_news view.
 */
package com.garrirex.dataonline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrirex.dataonline.R;

public final class NavNewsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout btSetting;

  /**
   * Private, so the only path is bind, which guarantees btSetting was found.
   */
  private NavNewsBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout btSetting) {
    this.rootView = rootView;
    this.btSetting = btSetting;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the root unattached while giving it the parent's layout params. The
    // optional addView needs parent to be non-null.
    View root = inflater.inflate(R.layout.nav_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavNewsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still in "id" for the error message.
    int id;
    missingId: {
      id = R.id.bt_setting;
      // The lookup searches only below the given root. A bt_setting elsewhere in the screen does
      // not satisfy it.
      FrameLayout btSetting = ViewBindings.findChildViewById(rootView, id);
      if (btSetting == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws ClassCastException.
      return new NavNewsBinding((RelativeLayout) rootView, btSetting);
    }
    // Reached only when bt_setting was not found. The id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
