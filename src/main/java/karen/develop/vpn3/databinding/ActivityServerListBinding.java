/*
 * Exposes the views of the activity_server_list layout as typed fields: a ping button, a back
 * container, two recycler views and a status spinner. inflate builds the layout and passes its
 * root to bind. bind resolves the five ids in order and throws on the first one absent. The root
 * must be a RelativeLayout.
 */
package karen.develop.vpn3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import karen.develop.vpn3.R;

public final class ActivityServerListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnPing;

  @NonNull
  public final LinearLayout icBackTv;

  @NonNull
  public final RecyclerView premiumRv;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final Spinner statusSpinner;

  /**
   * Only bind calls this, after every lookup succeeded.
   */
  private ActivityServerListBinding(@NonNull RelativeLayout rootView, @NonNull Button btnPing,
      @NonNull LinearLayout icBackTv, @NonNull RecyclerView premiumRv, @NonNull RecyclerView rv,
      @NonNull Spinner statusSpinner) {
    this.rootView = rootView;
    this.btnPing = btnPing;
    this.icBackTv = icBackTv;
    this.premiumRv = premiumRv;
    this.rv = rv;
    this.statusSpinner = statusSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root; the optional addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.activity_server_list, parent, false);
    // A true flag needs a non-null parent, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnPing;
      Button btnPing = ViewBindings.findChildViewById(rootView, id);
      if (btnPing == null) {
        break missingId;
      }

      // Underscored ids map to camelCase fields, so ic_back_tv becomes icBackTv and premium_rv
      // becomes premiumRv.
      id = R.id.ic_back_tv;
      LinearLayout icBackTv = ViewBindings.findChildViewById(rootView, id);
      if (icBackTv == null) {
        break missingId;
      }

      id = R.id.premium_rv;
      RecyclerView premiumRv = ViewBindings.findChildViewById(rootView, id);
      if (premiumRv == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.status_spinner;
      Spinner statusSpinner = ViewBindings.findChildViewById(rootView, id);
      if (statusSpinner == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout makes this cast throw ClassCastException.
      return new ActivityServerListBinding((RelativeLayout) rootView, btnPing, icBackTv,
          premiumRv, rv, statusSpinner);
    }
    // Reached only by a break, with id still holding the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
