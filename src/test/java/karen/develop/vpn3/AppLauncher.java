/*
 * Walks the app through launch, connecting, disconnecting, pinging the servers and connecting to
 * the last one. At each step it waits on a text or a state, then prints the visible text of the
 * screen in front. Started activities are tracked by hand on a stack of controllers. follow either
 * builds the activity the top one started, or pops a finished one and resumes the one below it, so
 * top always returns the screen in front. Each tap idles 200 ms and then follows any screen
 * change.
 */
package karen.develop.vpn3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayDeque;
import java.util.List;

import karen.develop.vpn3.Activity.SplashActivity;
import karen.develop.vpn3.Application.DataManager;
import karen.develop.vpn3.Application.VpnServiceImpl;
import karen.develop.vpn3.Model.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Not a test: starts the app under Robolectric as the Android host would, with the backend of
 * stubs/backend running, and prints what each screen shows while a user taps through it.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * Head is the screen in front; screens below it are stopped but not destroyed.
     */
    private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() {
        stack.push(Robolectric.buildActivity(SplashActivity.class).setup());
        show("launch");
        waitForScreen("MainActivity");
        show("servers loaded");
        tap(R.id.imgSwitch);
        AppHarness.await(() -> text(R.id.txtTitleStatus).equals(top().getString(R.string.connected)));
        // The timer text is compared as a string; with the fixed " HH:MM:SS" width, any time from
        // one second on passes.
        AppHarness.await(() -> text(R.id.time_info_tv).compareTo(" 00:00:01") >= 0);
        show("connected");
        tap(R.id.imgSwitch);
        waitForScreen("DisconnectActivity");
        // Waits until the location line holds more than its bare label, meaning the IP lookup has
        // filled it in.
        AppHarness.await(() -> text(R.id.txtLocation).length() > top().getString(R.string.location).length());
        show("disconnected");
        tap(R.id.imgClose);
        tap(R.id.layout_country);
        follow();
        tap(R.id.btnPing);
        List<Server> servers = DataManager.getVPNServers();
        // Pinging counts as done once the last server in the list has a positive ping.
        AppHarness.await(() -> servers.get(servers.size() - 1).getPing() > 0);
        AppHarness.idle(1000);
        show("pinged");
        RecyclerView list = top().findViewById(R.id.rv);
        // Taps the last row of the list; that click starts the next screen, which follow then
        // builds.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        follow();
        tap(R.id.imgSwitch);
        AppHarness.await(() -> text(R.id.txtTitleStatus).equals(top().getString(R.string.connected)));
        show("connected to " + VpnServiceImpl.selectedServer.getHostname());
    }

    private Activity top() {
        return stack.peek().get();
    }

    private String text(int id) {
        TextView view = top().findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private void tap(int id) {
        top().findViewById(id).performClick();
        AppHarness.idle(200);
        follow();
    }

    /**
     * Starts what the top activity started and goes back when it finished; true on a change.
     */
    private boolean follow() {
        Intent next = shadowOf(top()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            // Pauses and stops the current screen, as Android does when another screen covers it,
            // before the new one is built from the started intent.
            stack.peek().pause().stop();
            stack.push(Robolectric.buildActivity(classOf(next), next).setup());
            return true;
        }
        // A finished screen is popped only when another lies below it, so the bottom screen stays
        // on the stack even after it finishes.
        if (top().isFinishing() && stack.size() > 1) {
            stack.pop().pause().stop().destroy();
            stack.peek().restart().start().resume();
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void waitForScreen(String name) {
        AppHarness.await(() -> {
            follow();
            return top().getLocalClassName().endsWith(name);
        });
    }

    private void show(String step) {
        System.out.println("[" + step + "] " + top().getLocalClassName() + ": " + dump(top().getWindow().getDecorView()));
    }

    /**
     * Collects the text of visible TextViews depth-first, each as "| text "; buttons are
     * TextViews, so their labels appear too. A hidden view drops its whole subtree.
     */
    private static String dump(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            return "| " + ((TextView) view).getText() + " ";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(dump(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }
}
