/*
 * Gives typed access to the views of the activity_disconnected layout. These are the same views as
 * the connected screen, minus the IP and ping text. The two inflate overloads both end in bind.
 * bind walks the required ids in a fixed order, returns a binding whose root must be a ScrollView,
 * or throws a NullPointerException that names the first id it failed to find.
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

public final class ActivityDisconnectedBinding implements ViewBinding {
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
  public final TextView txtLocation;

  @NonNull
  public final TextView txtUpdate;

  @NonNull
  public final LinearLayout viewShare;

  @NonNull
  public final LinearLayout viewUpdate;

  /**
   * Reachable only through bind, which passes views it has already found to be non-null.
   */
  private ActivityDisconnectedBinding(@NonNull ScrollView rootView, @NonNull LinearLayout direct,
      @NonNull LinearLayout directup, @NonNull LinearLayout gplay, @NonNull LinearLayout gplayup,
      @NonNull ImageView imgClose, @NonNull ImageView imgFlag, @NonNull TextView txtLocation,
      @NonNull TextView txtUpdate, @NonNull LinearLayout viewShare,
      @NonNull LinearLayout viewUpdate) {
    this.rootView = rootView;
    this.direct = direct;
    this.directup = directup;
    this.gplay = gplay;
    this.gplayup = gplayup;
    this.imgClose = imgClose;
    this.imgFlag = imgFlag;
    this.txtLocation = txtLocation;
    this.txtUpdate = txtUpdate;
    this.viewShare = viewShare;
    this.viewUpdate = viewUpdate;
  }

  /**
   * The root is the ScrollView bind was given, unchanged.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with no parent and no attachment.
   */
  @NonNull
  public static ActivityDisconnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDisconnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching; attachment, if requested, is done by
    // addView just after, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_disconnected, parent, false);
    // Requires a non-null parent whenever attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDisconnectedBinding bind(@NonNull View rootView) {
    // Tracks the id currently sought so the failure path can report it.
    int id;
    // Leaving this labeled block by break is the only way to reach the throw below; a full pass
    // returns from inside it.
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

      id = R.id.txtLocation;
      TextView txtLocation = ViewBindings.findChildViewById(rootView, id);
      if (txtLocation == null) {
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

      // The root must be a ScrollView, or this cast throws ClassCastException.
      return new ActivityDisconnectedBinding((ScrollView) rootView, direct, directup, gplay,
          gplayup, imgClose, imgFlag, txtLocation, txtUpdate, viewShare, viewUpdate);
    }
    // The resource name turns the numeric id into readable text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
