package unnamed;

/**
 * Whether the agent has blocked the app's network calls; callers check it before a call.
 */
public class NetworkAccessControl {

    public static volatile boolean blockNetworkCall;

    public static void setBlockNetworkCall(boolean block) {
        blockNetworkCall = block;
    }

    public static boolean isNetworkCallBlocked() {
        return blockNetworkCall;
    }
}
