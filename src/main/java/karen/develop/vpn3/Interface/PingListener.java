package karen.develop.vpn3.Interface;

import karen.develop.vpn3.Model.Server;

/**
 * Callbacks marking the start and end of pinging a server, and passing its measured ping.
 */
public interface PingListener {
     void startPinging(Server server);
     void endPinging(Server server);
     void setPing(Server server,long ping);
}
