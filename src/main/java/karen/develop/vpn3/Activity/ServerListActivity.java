package karen.develop.vpn3.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import karen.develop.vpn3.Application.DataManager;
import karen.develop.vpn3.Application.MainApplication;
import karen.develop.vpn3.Application.PrefManager;
import karen.develop.vpn3.Application.VpnServiceImpl;
import karen.develop.vpn3.Interface.OnItemClickListener;
import karen.develop.vpn3.Interface.PingListener;
import karen.develop.vpn3.Model.Server;
import karen.develop.vpn3.R;
import karen.develop.vpn3.databinding.ActivityServerListBinding;

/**
 * Lists the servers with their delays. Choosing one makes it the first that the next connect
 * tries; Ping measures every server in turn.
 */
public class ServerListActivity extends BaseActivity implements PingListener {
    private List<Server> servers;
    private ServerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityServerListBinding binding = ActivityServerListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        MainApplication.currentActivity = "ServerListActivity";

        servers = DataManager.getVPNServers();
        adapter = new ServerAdapter(servers, new OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                MainApplication.prefManager.SaveStringData(PrefManager.KEY_SELECTED_SERVER_ID, servers.get(position).getId());
                finish();
            }
        });
        binding.rv.setLayoutManager(new LinearLayoutManager(this));
        binding.rv.setAdapter(adapter);

        binding.btnPing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PingWithVerify pingWithVerify = new PingWithVerify(ServerListActivity.this, servers, ServerListActivity.this);
                pingWithVerify.pingPosition = 0;
                pingWithVerify.pingWithVerify();
            }
        });
        binding.icBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        VpnServiceImpl.DestroyService();
    }

    @Override
    public void startPinging(Server server) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void endPinging(Server server) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPing(Server server, long ping) {
        server.setPing(ping);
    }

    static class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.Holder> {
        private final List<Server> servers;
        private final OnItemClickListener onItemClickListener;

        ServerAdapter(List<Server> servers, OnItemClickListener onItemClickListener) {
            this.servers = servers;
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.server_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            Server server = servers.get(position);
            holder.txtHostname.setText(server.getHostname());
            if (server.isPinging())
                holder.txtDelay.setText(R.string.pinging);
            else
                holder.txtDelay.setText(String.valueOf((long) server.getPing()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onClick(view, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return servers.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView txtHostname;
            final TextView txtDelay;

            Holder(View itemView) {
                super(itemView);
                txtHostname = itemView.findViewById(R.id.txtHostname);
                txtDelay = itemView.findViewById(R.id.txtDelay);
            }
        }
    }
}
