/*
 * Typed access to the download_dialog layout: two option rows, a close image, and title and
 * content text, all under a LinearLayout root. inflate builds the view and hands it to bind. bind
 * looks up all five children by id in a fixed order and throws a NullPointerException naming the
 * first one missing, so a returned binding never holds a null field.
 */
package karen.develop.vpn3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import karen.develop.vpn3.R;

public final class DownloadDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout direct;

  @NonNull
  public final LinearLayout gplay;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtTitle;

  /**
   * Private; bind is its only caller and supplies views already checked for null.
   */
  private DownloadDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout direct,
      @NonNull LinearLayout gplay, @NonNull ImageView imgClose, @NonNull TextView txtContent,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.direct = direct;
    this.gplay = gplay;
    this.imgClose = imgClose;
    this.txtContent = txtContent;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and leaves the view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; it happens below only when asked, so the returned
    // root is always the dialog layout itself.
    View root = inflater.inflate(R.layout.download_dialog, parent, false);
    // Passing true with a null parent throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadDialogBinding bind(@NonNull View rootView) {
    // The last id assigned before a break is the one reported as missing.
    int id;
    missingId: {
      id = R.id.direct;
      LinearLayout direct = ViewBindings.findChildViewById(rootView, id);
      if (direct == null) {
        break missingId;
      }

      id = R.id.gplay;
      LinearLayout gplay = ViewBindings.findChildViewById(rootView, id);
      if (gplay == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.txtContent;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other view type makes this cast throw
      // ClassCastException.
      return new DownloadDialogBinding((LinearLayout) rootView, direct, gplay, imgClose, txtContent,
          txtTitle);
    }
    // The full resource name is used so the message identifies the absent view without a numeric
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
