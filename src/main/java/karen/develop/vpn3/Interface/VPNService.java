package karen.develop.vpn3.Interface;

/**
 * What the ad flow needs from the VPN connection.
 */
public interface VPNService {
    void StartVPN();
    void StopVPN();
    void Destroy();
}
