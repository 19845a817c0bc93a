package com.galrilio.roverlink;

import com.galrilio.roverlink.proxy.RLProxyEngine;
import com.galrilio.roverlink.roverlink.RoverLink;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Test support for the roverlink tests: loopback sockets with bounded waits, HTTP message reading,
 * and a throwaway RSA key store (CN and SAN 127.0.0.1) made by the JDK's keytool.
 */
public final class Loopback {
    public static final String HOST = "127.0.0.1";
    public static final char[] PASSWORD = "changeit".toCharArray();
    private static final int TIMEOUT_MS = 15000;

    public interface Handler {
        /** Reads one request from the accepted socket, answers it and returns what it saw. */
        String handle(Socket s) throws Exception;
    }

    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(HOST))) {
            return s.getLocalPort();
        }
    }

    public static ServerSocket listen() throws IOException {
        ServerSocket s = new ServerSocket(0, 50, InetAddress.getByName(HOST));
        s.setSoTimeout(TIMEOUT_MS);
        return s;
    }

    /** Accepts one connection on a background thread, hands it to the handler, then closes it. */
    public static FutureTask<String> serveOnce(final ServerSocket server, final Handler handler) {
        FutureTask<String> task = new FutureTask<>(() -> {
            try (Socket s = server.accept()) {
                s.setSoTimeout(TIMEOUT_MS);
                return handler.handle(s);
            }
        });
        Thread t = new Thread(task, "loopback server");
        t.setDaemon(true);
        t.start();
        return task;
    }

    /** Waits until the started microproxy has bound its port (it binds on its own thread). */
    public static void awaitProxyListening() throws Exception {
        Field engineField = RoverLink.class.getDeclaredField("rlProxyEngine");
        engineField.setAccessible(true);
        Field socketField = RLProxyEngine.class.getDeclaredField("localServerSocket");
        socketField.setAccessible(true);
        for (long end = System.currentTimeMillis() + TIMEOUT_MS; System.currentTimeMillis() < end; Thread.sleep(10)) {
            Object engine = engineField.get(RoverLink.getInstance());
            if (engine != null && socketField.get(engine) != null) {
                return;
            }
        }
        throw new IOException("the microproxy did not start listening");
    }

    /** Connects to a port whose listener may still be starting, retrying for a bounded time. */
    public static Socket connect(int port) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            try {
                Socket s = new Socket(HOST, port);
                s.setSoTimeout(TIMEOUT_MS);
                return s;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(50);
            }
        }
    }

    /** Reads a head, through the blank line, and no body byte. */
    public static String readHead(InputStream in) throws IOException {
        return new String(readHeadBytes(in).toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static ByteArrayOutputStream readHeadBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int c;
        while (!endsWithBlankLine(out) && (c = in.read()) != -1) out.write(c);
        return out;
    }

    /** Waits, bounded by the same limit as the sockets, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + TIMEOUT_MS; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    /** Reads a head (through the blank line) and then Content-Length body bytes, if any. */
    public static byte[] readMessage(InputStream in) throws IOException {
        ByteArrayOutputStream out = readHeadBytes(in);
        int c;
        String head = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-length:")) {
                int n = Integer.parseInt(line.substring(15).trim());
                for (int i = 0; i < n && (c = in.read()) != -1; i++) out.write(c);
            }
        }
        return out.toByteArray();
    }

    public static String readText(InputStream in) throws IOException {
        return new String(readMessage(in), StandardCharsets.ISO_8859_1);
    }

    private static boolean endsWithBlankLine(ByteArrayOutputStream out) {
        byte[] b = out.toByteArray();
        int n = b.length;
        return n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n';
    }

    /** Makes a PKCS12 key store holding one RSA key (alias "rover") with a self-signed 127.0.0.1 certificate. */
    public static File keyStore(File dir) throws Exception {
        File ks = new File(dir, "rover.p12");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "rover", "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "changeit",
                "-keypass", "changeit", "-noprompt").redirectErrorStream(true).start();
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            p.destroyForcibly();
            throw new IOException("keytool failed");
        }
        return ks;
    }

    public static KeyStore load(File ks) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            store.load(in, PASSWORD);
        }
        return store;
    }

    /** TLS context that presents and trusts only the key store's certificate. */
    public static SSLContext tls(File ks) throws Exception {
        KeyStore store = load(ks);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    private Loopback() {
    }
}
