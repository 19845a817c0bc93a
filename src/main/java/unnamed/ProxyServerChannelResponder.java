/*
 * Accepts connections on a server channel and gives each one a ConnectionHandler2 on an NioService
 * picked round robin. The constructor starts one worker per workerCount and starts the shared
 * timeout manager and executor registry. shutdownWorkers stops each worker and logs failures
 * without stopping the loop.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Handles the NIO Server Channel
 * 
 */

public class ProxyServerChannelResponder extends ChannelResponder {

    public final NioService[] workers;
    public int workerCount = 0;

    /**
     * Static, so every responder in the process shares one counter.
     */
    public static final AtomicLong roundRobinCounter = new AtomicLong(0);

    /**
     * With workerCount 3, the counter values 1, 2, 3 give indices 1, 2, 0. With zero workers, the
     * responder's own service handles every connection.
     */
    public final NioService nextWorker() {
        if (workerCount == 0) {
            return service;
        }
        int idx = (int) (roundRobinCounter.incrementAndGet() % workerCount);

        return workers[Math.abs(idx)];
    }

    @Override
    public ChannelProcessor createProcessor(SocketChannel channel, InetSocketAddress address) {
        NioService svc = nextWorker();
        ConnectionHandler2 handler = new ConnectionHandler2(svc, channel, address);
        return handler.getProcessor();
    }

    public void shutdownWorkers() {
        for (int i = 0; i < workers.length; ++i) {
            try {
                workers[i].shutdown();
            } catch (Exception e) {
                Logger3.error("MaaS360GatewaySDK", e, "ProxyServerSocketChannelResponder:  Exception during NIOService shutdown");
            }

        }

    }

    public ProxyServerChannelResponder(NioService svc, ServerSocketChannel sc, InetSocketAddress listenAddress) throws IOException {
        super(svc, sc, listenAddress, null);
        workers = new NioService[workerCount];
        for (int i = 0; i < workerCount; ++i) {
            workers[i] = new NioService(service);
            workers[i].start();
        }

        ConnectionTimeoutManager.getInstance().start();

        ExecutorRegistry.getInstance().init();

    }
}
