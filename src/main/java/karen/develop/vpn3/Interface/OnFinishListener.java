package karen.develop.vpn3.Interface;

/**
 * Called once when a loading job is over, whether it succeeded or not.
 */
public interface OnFinishListener {
    void onJobFinished();
}
