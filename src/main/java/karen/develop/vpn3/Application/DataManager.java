/*
 * Holds the loaded servers and protocols in static fields and answers lookups over them; every
 * method treats a null Servers list as empty.
 */
package karen.develop.vpn3.Application;

import java.util.ArrayList;
import java.util.List;

import karen.develop.vpn3.Model.Server;

import org.json.JSONArray;

public class DataManager {
    public static List<Server> Servers;
    public static JSONArray Protocols;

    /**
     * Returns the first server whose id matches by content, or null when no server matches.
     */
    public static Server findVPNServerById(String id) {
        if (Servers == null)
            return null;
        for (Server server : Servers) {
            if (server.getId().contentEquals(id))
                return server;
        }
        return null;
    }

    /**
     * Returns the servers of type 0. When none has that type, it returns the Servers list itself
     * rather than a copy, so changes to the result also change DataManager.Servers. Example: types
     * [1, 1] return both servers; types [0, 1] return only the first.
     */
    public static List<Server> getVPNServers(){

        List<Server> visibleServer = new ArrayList<>();
        if (Servers == null)
            return visibleServer;

        for (int i = 0; i < Servers.size(); i++){
            if (Servers.get(i).getType() == 0)
                visibleServer.add(Servers.get(i));
        }

        if (visibleServer.size() == 0){
            visibleServer = Servers;
        }

        return visibleServer;
    }

    /**
     * Same fallback as getVPNServers, but selects the servers of type 1.
     */
    public static List<Server> getAdServers(){
        List<Server> visibleServer = new ArrayList<>();
        if (Servers == null)
            return visibleServer;
        for (int i = 0; i < Servers.size(); i++){
            if (Servers.get(i).getType() == 1)
                visibleServer.add(Servers.get(i));
        }
        if (visibleServer.size() == 0){
            visibleServer = Servers;
        }
        return visibleServer;
    }

    /**
     * Only the first server with a matching id decides the result: true when its type is 1; an
     * unknown id gives false.
     */
    public static boolean isAdServer(String serverId ) {
        if (Servers == null)
            return false;
        for (Server server : Servers) {
            if (server.getId().contentEquals(serverId))
                return server.getType() == 1;
        }
        return false;
    }
}
