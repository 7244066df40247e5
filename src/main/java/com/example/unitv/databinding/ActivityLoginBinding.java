/*
 * Connects the activity_login layout to typed view references. The three-argument inflate builds
 * the view tree from that layout and passes its root to bind, which looks up ten child views by
 * id. The private constructor then stores the root and those ten views as final fields. A caller
 * that already holds an inflated tree can skip inflate and call bind directly, provided the root
 * is a FrameLayout that contains every required id. The references never change after creation, so
 * each instance stays tied to the one tree it was built from.
 */
package com.example.unitv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.unitv.R;
import com.example.unitv.activities.LogoView;

/**
 * Holds one non-null reference for each required view. An instance exists only if bind found every
 * one of them.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnEntrar;

  @NonNull
  public final Button btnTesteAutomatico;

  @NonNull
  public final LinearLayout cardview;

  @NonNull
  public final EditText edtPass;

  @NonNull
  public final EditText edtUser;

  @NonNull
  public final LinearLayout layoutBottom;

  /**
   * The view with id logo must be the app's LogoView. The generic lookup inserts a cast at the
   * assignment in bind, so a view of any other class fails there with a ClassCastException.
   */
  @NonNull
  public final LogoView logo;

  /**
   * This field is declared as an ImageView, so callers get only ImageView methods on it, whatever
   * its name suggests.
   */
  @NonNull
  public final ImageView progressBar;

  @NonNull
  public final TextView statusMessage;

  @NonNull
  public final TextView txtDeviceId;

  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull Button btnEntrar,
      @NonNull Button btnTesteAutomatico, @NonNull LinearLayout cardview,
      @NonNull EditText edtPass, @NonNull EditText edtUser, @NonNull LinearLayout layoutBottom,
      @NonNull LogoView logo, @NonNull ImageView progressBar, @NonNull TextView statusMessage,
      @NonNull TextView txtDeviceId) {
    this.rootView = rootView;
    this.btnEntrar = btnEntrar;
    this.btnTesteAutomatico = btnTesteAutomatico;
    this.cardview = cardview;
    this.edtPass = edtPass;
    this.edtUser = edtUser;
    this.layoutBottom = layoutBottom;
    this.logo = logo;
    this.progressBar = progressBar;
    this.statusMessage = statusMessage;
    this.txtDeviceId = txtDeviceId;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is false, parent is still given to the inflater so the root receives
   * layout params that fit it. When attachToParent is true, the root is added afterwards by hand,
   * and parent must then be non-null.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with false so that it returns the layout root itself. With
    // true it would return parent, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the views in a fixed order and stops at the first one that is absent. For example, if
   * both edtPass and edtUser are missing, only edtPass is reported because it is looked up first.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is reassigned before every lookup, so at a break it holds exactly the id that failed.
      id = R.id.btnEntrar;
      Button btnEntrar = ViewBindings.findChildViewById(rootView, id);
      if (btnEntrar == null) {
        break missingId;
      }

      id = R.id.btnTesteAutomatico;
      Button btnTesteAutomatico = ViewBindings.findChildViewById(rootView, id);
      if (btnTesteAutomatico == null) {
        break missingId;
      }

      id = R.id.cardview;
      LinearLayout cardview = ViewBindings.findChildViewById(rootView, id);
      if (cardview == null) {
        break missingId;
      }

      id = R.id.edtPass;
      EditText edtPass = ViewBindings.findChildViewById(rootView, id);
      if (edtPass == null) {
        break missingId;
      }

      id = R.id.edtUser;
      EditText edtUser = ViewBindings.findChildViewById(rootView, id);
      if (edtUser == null) {
        break missingId;
      }

      id = R.id.layoutBottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.logo;
      LogoView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ImageView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.statusMessage;
      TextView statusMessage = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage == null) {
        break missingId;
      }

      id = R.id.txtDeviceId;
      TextView txtDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceId == null) {
        break missingId;
      }

      // The root is cast only after every child has been found. A root that has all ten ids but is
      // not a FrameLayout fails here with a ClassCastException.
      return new ActivityLoginBinding((FrameLayout) rootView, btnEntrar, btnTesteAutomatico,
          cardview, edtPass, edtUser, layoutBottom, logo, progressBar, statusMessage, txtDeviceId);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message
    // can show which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
