/*
 * Binds the views of the activity_connected layout to typed fields so callers reach them without
 * lookups. inflate creates the layout, optionally adds it to a parent, and hands the root to bind.
 * bind looks up each required child by id, then either builds the binding around a ScrollView root
 * or throws an error naming the first view it could not find. Each field is set once in the
 * private constructor and never changes.
 */
package karen.develop.vpn3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import karen.develop.vpn3.R;

public final class ActivityConnectedBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout direct;

  @NonNull
  public final LinearLayout directup;

  @NonNull
  public final LinearLayout gplay;

  @NonNull
  public final LinearLayout gplayup;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgFlag;

  @NonNull
  public final TextView txtIP;

  @NonNull
  public final TextView txtLocation;

  @NonNull
  public final TextView txtPing;

  @NonNull
  public final TextView txtUpdate;

  @NonNull
  public final LinearLayout viewShare;

  @NonNull
  public final LinearLayout viewUpdate;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityConnectedBinding(@NonNull ScrollView rootView, @NonNull LinearLayout direct,
      @NonNull LinearLayout directup, @NonNull LinearLayout gplay, @NonNull LinearLayout gplayup,
      @NonNull ImageView imgClose, @NonNull ImageView imgFlag, @NonNull TextView txtIP,
      @NonNull TextView txtLocation, @NonNull TextView txtPing, @NonNull TextView txtUpdate,
      @NonNull LinearLayout viewShare, @NonNull LinearLayout viewUpdate) {
    this.rootView = rootView;
    this.direct = direct;
    this.directup = directup;
    this.gplay = gplay;
    this.gplayup = gplayup;
    this.imgClose = imgClose;
    this.imgFlag = imgFlag;
    this.txtIP = txtIP;
    this.txtLocation = txtLocation;
    this.txtPing = txtPing;
    this.txtUpdate = txtUpdate;
    this.viewShare = viewShare;
    this.viewUpdate = viewUpdate;
  }

  /**
   * Returns the same root view that was passed to bind.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's XML layout params are not resolved against any container.
   */
  @NonNull
  public static ActivityConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches by hand below, so the returned root is the
    // layout itself and not the parent; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_connected, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectedBinding bind(@NonNull View rootView) {
    // id keeps the value being looked up when the block is left, so the message below names the
    // first missing view.
    int id;
    // Lookups run in a fixed order and stop at the first null; a break skips the return and lands
    // on the error path.
    missingId: {
      id = R.id.direct;
      LinearLayout direct = ViewBindings.findChildViewById(rootView, id);
      if (direct == null) {
        break missingId;
      }

      id = R.id.directup;
      LinearLayout directup = ViewBindings.findChildViewById(rootView, id);
      if (directup == null) {
        break missingId;
      }

      id = R.id.gplay;
      LinearLayout gplay = ViewBindings.findChildViewById(rootView, id);
      if (gplay == null) {
        break missingId;
      }

      id = R.id.gplayup;
      LinearLayout gplayup = ViewBindings.findChildViewById(rootView, id);
      if (gplayup == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.imgFlag;
      ImageView imgFlag = ViewBindings.findChildViewById(rootView, id);
      if (imgFlag == null) {
        break missingId;
      }

      id = R.id.txtIP;
      TextView txtIP = ViewBindings.findChildViewById(rootView, id);
      if (txtIP == null) {
        break missingId;
      }

      id = R.id.txtLocation;
      TextView txtLocation = ViewBindings.findChildViewById(rootView, id);
      if (txtLocation == null) {
        break missingId;
      }

      id = R.id.txtPing;
      TextView txtPing = ViewBindings.findChildViewById(rootView, id);
      if (txtPing == null) {
        break missingId;
      }

      id = R.id.txtUpdate;
      TextView txtUpdate = ViewBindings.findChildViewById(rootView, id);
      if (txtUpdate == null) {
        break missingId;
      }

      id = R.id.viewShare;
      LinearLayout viewShare = ViewBindings.findChildViewById(rootView, id);
      if (viewShare == null) {
        break missingId;
      }

      id = R.id.viewUpdate;
      LinearLayout viewUpdate = ViewBindings.findChildViewById(rootView, id);
      if (viewUpdate == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a ScrollView.
      return new ActivityConnectedBinding((ScrollView) rootView, direct, directup, gplay, gplayup,
          imgClose, imgFlag, txtIP, txtLocation, txtPing, txtUpdate, viewShare, viewUpdate);
    }
    // getResourceName gives the full name, in the form package:type/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
