/*
 * Binds the icon, progress bar and two text views of the activity_splash_screen layout under a
 * RelativeLayout root. inflate creates the view tree and passes it to bind. bind finds each child
 * by id and either returns the finished binding or throws, naming the first view that is absent.
 */
package karen.develop.vpn3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import karen.develop.vpn3.R;

public final class ActivitySplashScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView txtProgress;

  @NonNull
  public final TextView txtWelcome;

  /**
   * Called only from bind, after all four views were found.
   */
  private ActivitySplashScreenBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgIcon,
      @NonNull ProgressBar progressBar, @NonNull TextView txtProgress,
      @NonNull TextView txtWelcome) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.progressBar = progressBar;
    this.txtProgress = txtProgress;
    this.txtWelcome = txtWelcome;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so nothing is attached and the root's layout params are left unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching means the returned view is this layout's root, which bind then
    // expects to be a RelativeLayout.
    View root = inflater.inflate(R.layout.activity_splash_screen, parent, false);
    // If this flag is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashScreenBinding bind(@NonNull View rootView) {
    // Holds the id under lookup at the moment a break leaves the block, for the error message.
    int id;
    missingId: {
      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txtProgress;
      TextView txtProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtProgress == null) {
        break missingId;
      }

      id = R.id.txtWelcome;
      TextView txtWelcome = ViewBindings.findChildViewById(rootView, id);
      if (txtWelcome == null) {
        break missingId;
      }

      // ClassCastException results if the root passed in is not a RelativeLayout.
      return new ActivitySplashScreenBinding((RelativeLayout) rootView, imgIcon, progressBar,
          txtProgress, txtWelcome);
    }
    // Converts the id into its full resource name so the exception says which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
