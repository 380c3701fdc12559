package karen.develop.vpn3.Interface;

/**
 * Called once when a remote log request ends, whatever its result.
 */
public interface LogListener {
    void onLogFinished();
}
