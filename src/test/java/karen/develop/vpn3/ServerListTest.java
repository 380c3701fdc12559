/*
 * Tests ServerListActivity. Picking a row must make the main screen's next connect use that
 * server, and the ping button must give each server a delay. row() returns the bound item view at
 * an adapter position, and positions follow the order of DataManager.getVPNServers().
 */
package karen.develop.vpn3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import karen.develop.vpn3.Activity.MainActivity;
import karen.develop.vpn3.Activity.ServerListActivity;
import karen.develop.vpn3.Application.DataManager;
import karen.develop.vpn3.Application.VpnServiceImpl;
import karen.develop.vpn3.Helper.UIHelper;
import karen.develop.vpn3.Model.Server;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServerListTest extends AppHarness {

    @Test
    public void theChosenServerIsWhereTheNextConnectStarts() {
        loadData();
        ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class).setup().get();

        // Position 2 is the third row; the final assertion expects the connection to use id "3".
        row(list, 2).performClick();
        assertTrue(list.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgSwitch).performClick();
        await(() -> UIHelper.connected);
        // The connect is started from MainActivity's switch, not from the list, so this shows that
        // the choice is carried between the screens.
        assertEquals("3", VpnServiceImpl.Server_ID);
    }

    @Test
    public void pingGivesEveryLiveServerADelayAndTheDeadOneMinusOne() {
        loadData();
        ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        List<Server> servers = DataManager.getVPNServers();

        list.findViewById(R.id.btnPing).performClick();
        await(() -> servers.get(2).getPing() > 0);
        // The delta of 0 demands exactly -1 for the server the test treats as dead, while live
        // servers get a positive delay.
        assertEquals(-1, servers.get(0).getPing(), 0);
        assertTrue(servers.get(1).getPing() > 0);
        // The idle gives the adapter time to rebind, so row 0's delay text shows the -1.
        idle(100);
        assertEquals("-1", ((TextView) row(list, 0).findViewById(R.id.txtDelay)).getText().toString());
    }

    private static android.view.View row(ServerListActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.rv);
        // findViewHolderForAdapterPosition gives null for a position that has not been laid out,
        // so only rows already bound by setup can be used here.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
