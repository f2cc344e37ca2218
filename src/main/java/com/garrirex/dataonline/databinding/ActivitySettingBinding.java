/*
 * Binds the activity_setting layout, rooted at a RelativeLayout, to four FrameLayout and four
 * TextView fields. The inflate overloads produce the root and defer to bind. bind resolves the
 * eight child IDs in a fixed order and constructs the binding only once all are found. Callers
 * reach children through the public fields and the RelativeLayout through getRoot.
 */
package com.garrirex.dataonline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrirex.dataonline.R;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout btBack;

  @NonNull
  public final FrameLayout btPopinfoSetting;

  @NonNull
  public final FrameLayout btSend;

  @NonNull
  public final FrameLayout btSkip;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvGame;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvPrefecture;

  /**
   * Private, so instances come only from bind, which has already checked that no lookup returned
   * null.
   */
  private ActivitySettingBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout btBack,
      @NonNull FrameLayout btPopinfoSetting, @NonNull FrameLayout btSend,
      @NonNull FrameLayout btSkip, @NonNull TextView tvAge, @NonNull TextView tvGame,
      @NonNull TextView tvGender, @NonNull TextView tvPrefecture) {
    this.rootView = rootView;
    this.btBack = btBack;
    this.btPopinfoSetting = btPopinfoSetting;
    this.btSend = btSend;
    this.btSkip = btSkip;
    this.tvAge = tvAge;
    this.tvGame = tvGame;
    this.tvGender = tvGender;
    this.tvPrefecture = tvPrefecture;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root gets no parent layout parameters and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false keeps the inflater from attaching; attaching, when requested, happens next, so
    // both paths end in the same bind call.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss. For example, if bt_back and
    // bt_popinfo_setting exist but bt_send does not, id ends as R.id.bt_send. That is the ID
    // reported, even if tv_age is absent as well.
    missingId: {
      id = R.id.bt_back;
      FrameLayout btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.bt_popinfo_setting;
      FrameLayout btPopinfoSetting = ViewBindings.findChildViewById(rootView, id);
      if (btPopinfoSetting == null) {
        break missingId;
      }

      id = R.id.bt_send;
      FrameLayout btSend = ViewBindings.findChildViewById(rootView, id);
      if (btSend == null) {
        break missingId;
      }

      id = R.id.bt_skip;
      FrameLayout btSkip = ViewBindings.findChildViewById(rootView, id);
      if (btSkip == null) {
        break missingId;
      }

      id = R.id.tv_age;
      TextView tvAge = ViewBindings.findChildViewById(rootView, id);
      if (tvAge == null) {
        break missingId;
      }

      id = R.id.tv_game;
      TextView tvGame = ViewBindings.findChildViewById(rootView, id);
      if (tvGame == null) {
        break missingId;
      }

      id = R.id.tv_gender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tv_prefecture;
      TextView tvPrefecture = ViewBindings.findChildViewById(rootView, id);
      if (tvPrefecture == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a root that is not a RelativeLayout;
      // it is reached only after every child lookup has succeeded.
      return new ActivitySettingBinding((RelativeLayout) rootView, btBack, btPopinfoSetting, btSend,
          btSkip, tvAge, tvGame, tvGender, tvPrefecture);
    }
    // Turns the numeric ID into its resource name for the message, e.g.
    // com.garrirex.dataonline:id/bt_skip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
