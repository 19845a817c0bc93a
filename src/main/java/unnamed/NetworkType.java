package unnamed;

/**
 * The connection the device is on, as NetworkUtils.getNetworkType reports it.
 */
public enum NetworkType {
    NONE, WIFI, MOBILE, MOBILE_ROAMING, ETHERNET
}
