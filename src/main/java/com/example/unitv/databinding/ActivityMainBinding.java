/*
 * Connects the activity_main layout to typed references for its twenty child views and its
 * ConstraintLayout root. Either inflate method builds the tree from that layout and sends the root
 * to bind. Bind looks up each child by id in a fixed order and passes them all to the private
 * constructor, which keeps them as final fields. If a required id is absent, no instance is
 * created and bind throws instead. The root returned by getRoot is the same view that bind was
 * given, and the binding keeps it and its children for its whole life.
 */
package com.example.unitv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.unitv.R;
import com.example.unitv.activities.BackgroundView;
import com.example.unitv.activities.LogoView;

/**
 * An instance exists only if every one of the twenty ids was found under the root, so no field
 * ever needs a null check.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCanais;

  /**
   * Despite the btn prefix, this field and btnJogos are ImageViews. Only the ImageView API is
   * available on them, and a layout must use an ImageView or a subclass for these ids.
   */
  @NonNull
  public final ImageView btnChangeDns;

  @NonNull
  public final Button btnFilmes;

  @NonNull
  public final ImageView btnJogos;

  /**
   * Typed as AppCompatButton, which extends Button. Unlike the other buttons, it requires that
   * class or a subclass in the layout.
   */
  @NonNull
  public final AppCompatButton btnKids;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final Button btnSeries;

  @NonNull
  public final Button btnTop10;

  /**
   * Field names follow the layout ids with underscores removed and camel case applied. For
   * example, fragment_container becomes fragmentContainer and image_max becomes imageMax.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView imageMax;

  /**
   * Requires the app's LogoView for this id. The assignment in bind casts the lookup result, so
   * any other class fails with a ClassCastException.
   */
  @NonNull
  public final LogoView imageMaxlogo;

  /**
   * Requires the app's BackgroundView for this id, with the same cast rule as imageMaxlogo.
   */
  @NonNull
  public final BackgroundView imgBackground;

  @NonNull
  public final ImageView imgReload;

  @NonNull
  public final ImageView imgSair;

  @NonNull
  public final ImageView imgWifi;

  @NonNull
  public final LinearLayout layoutBotoesCentralizados;

  @NonNull
  public final TextView textUnitvmax;

  @NonNull
  public final TextView txtHoraAtual;

  @NonNull
  public final TextView txtUsuarioLogado;

  @NonNull
  public final TextView txtVencimento;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCanais,
      @NonNull ImageView btnChangeDns, @NonNull Button btnFilmes, @NonNull ImageView btnJogos,
      @NonNull AppCompatButton btnKids, @NonNull Button btnSearch, @NonNull Button btnSeries,
      @NonNull Button btnTop10, @NonNull FrameLayout fragmentContainer,
      @NonNull ImageView imageMax, @NonNull LogoView imageMaxlogo,
      @NonNull BackgroundView imgBackground, @NonNull ImageView imgReload, @NonNull ImageView imgSair,
      @NonNull ImageView imgWifi, @NonNull LinearLayout layoutBotoesCentralizados,
      @NonNull TextView textUnitvmax, @NonNull TextView txtHoraAtual,
      @NonNull TextView txtUsuarioLogado, @NonNull TextView txtVencimento) {
    this.rootView = rootView;
    this.btnCanais = btnCanais;
    this.btnChangeDns = btnChangeDns;
    this.btnFilmes = btnFilmes;
    this.btnJogos = btnJogos;
    this.btnKids = btnKids;
    this.btnSearch = btnSearch;
    this.btnSeries = btnSeries;
    this.btnTop10 = btnTop10;
    this.fragmentContainer = fragmentContainer;
    this.imageMax = imageMax;
    this.imageMaxlogo = imageMaxlogo;
    this.imgBackground = imgBackground;
    this.imgReload = imgReload;
    this.imgSair = imgSair;
    this.imgWifi = imgWifi;
    this.layoutBotoesCentralizados = layoutBotoesCentralizados;
    this.textUnitvmax = textUnitvmax;
    this.txtHoraAtual = txtHoraAtual;
    this.txtUsuarioLogado = txtUsuarioLogado;
    this.txtVencimento = txtVencimento;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and with no parent layout params. Pass a parent to the other overload to get
   * params that suit a container.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent because the root is added with addView after
   * inflation.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is called with false so that it returns the layout root rather than parent.
    // That root is what bind expects to search.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast on the first absent id, in declaration order. For example, a layout that lacks both
   * btnSearch and txtVencimento reports only btnSearch, because that lookup comes earlier.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Each lookup first stores its id, so after any break, id names the view that was not found.
      id = R.id.btnCanais;
      Button btnCanais = ViewBindings.findChildViewById(rootView, id);
      if (btnCanais == null) {
        break missingId;
      }

      id = R.id.btnChangeDns;
      ImageView btnChangeDns = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeDns == null) {
        break missingId;
      }

      id = R.id.btnFilmes;
      Button btnFilmes = ViewBindings.findChildViewById(rootView, id);
      if (btnFilmes == null) {
        break missingId;
      }

      id = R.id.btnJogos;
      ImageView btnJogos = ViewBindings.findChildViewById(rootView, id);
      if (btnJogos == null) {
        break missingId;
      }

      id = R.id.btnKids;
      AppCompatButton btnKids = ViewBindings.findChildViewById(rootView, id);
      if (btnKids == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btnSeries;
      Button btnSeries = ViewBindings.findChildViewById(rootView, id);
      if (btnSeries == null) {
        break missingId;
      }

      id = R.id.btnTop10;
      Button btnTop10 = ViewBindings.findChildViewById(rootView, id);
      if (btnTop10 == null) {
        break missingId;
      }

      // The layout id fragment_container differs from the field name fragmentContainer. The
      // message below shows the layout id, not the field name.
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.image_max;
      ImageView imageMax = ViewBindings.findChildViewById(rootView, id);
      if (imageMax == null) {
        break missingId;
      }

      id = R.id.image_maxlogo;
      LogoView imageMaxlogo = ViewBindings.findChildViewById(rootView, id);
      if (imageMaxlogo == null) {
        break missingId;
      }

      id = R.id.imgBackground;
      BackgroundView imgBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.imgReload;
      ImageView imgReload = ViewBindings.findChildViewById(rootView, id);
      if (imgReload == null) {
        break missingId;
      }

      id = R.id.imgSair;
      ImageView imgSair = ViewBindings.findChildViewById(rootView, id);
      if (imgSair == null) {
        break missingId;
      }

      id = R.id.imgWifi;
      ImageView imgWifi = ViewBindings.findChildViewById(rootView, id);
      if (imgWifi == null) {
        break missingId;
      }

      id = R.id.layoutBotoesCentralizados;
      LinearLayout layoutBotoesCentralizados = ViewBindings.findChildViewById(rootView, id);
      if (layoutBotoesCentralizados == null) {
        break missingId;
      }

      // The id text_unitvmax maps to the field textUnitvmax, following the same underscore rule as
      // fragment_container.
      id = R.id.text_unitvmax;
      TextView textUnitvmax = ViewBindings.findChildViewById(rootView, id);
      if (textUnitvmax == null) {
        break missingId;
      }

      id = R.id.txtHoraAtual;
      TextView txtHoraAtual = ViewBindings.findChildViewById(rootView, id);
      if (txtHoraAtual == null) {
        break missingId;
      }

      id = R.id.txtUsuarioLogado;
      TextView txtUsuarioLogado = ViewBindings.findChildViewById(rootView, id);
      if (txtUsuarioLogado == null) {
        break missingId;
      }

      id = R.id.txtVencimento;
      TextView txtVencimento = ViewBindings.findChildViewById(rootView, id);
      if (txtVencimento == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all twenty lookups succeed. A root of
      // another class fails here with a ClassCastException instead of a missing-view message.
      return new ActivityMainBinding((ConstraintLayout) rootView, btnCanais, btnChangeDns,
          btnFilmes, btnJogos, btnKids, btnSearch, btnSeries, btnTop10, fragmentContainer,
          imageMax, imageMaxlogo, imgBackground, imgReload, imgSair, imgWifi,
          layoutBotoesCentralizados, textUnitvmax, txtHoraAtual, txtUsuarioLogado, txtVencimento);
    }
    // getResourceName gives the full package:type/entry name of the failed id, so the message
    // points to the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
