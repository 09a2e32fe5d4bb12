package com.pelletro.power;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.shadows.ShadowLooper;

/** Helpers of the VCI and vehicle tests: a vehicle script, no network, and waiting on the app's threads. */
final class VciTestSupport {
    private static ProxySelector saved;

    private VciTestSupport() {
    }

    /**
     * Sends the app's HTTP requests to a closed port on this machine, so the vendor server is unreachable and
     * no traffic leaves it: the login then takes its offline path.
     */
    static void serverUnreachable() {
        saved = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    static void restoreNetwork() {
        ProxySelector.setDefault(saved);
        System.clearProperty("vci.script");
    }

    /**
     * Writes a script whose VCU_CAN answers 22F190 with the VIN (no firmware attribute when firmware is null)
     * and names it for the Bluetooth VCI types.
     */
    static void useScript(File dir, String firmware, String vin) throws IOException {
        StringBuilder hex = new StringBuilder("62F190");
        for (byte b : vin.getBytes(StandardCharsets.US_ASCII)) {
            hex.append(String.format("%02X", b));
        }
        File file = new File(dir, "vehicle.xml");
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.println("<vci" + (firmware == null ? "" : " firmware=\"" + firmware + "\"") + ">");
            out.println("  <ecu name=\"VCU_CAN\"><answer request=\"22F190\" response=\"" + hex + "\"/></ecu>");
            out.println("</vci>");
        }
        System.setProperty("vci.script", file.getAbsolutePath());
    }

    /** Runs the main looper until the value is there (10 s at most). */
    static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            T v = value.get();
            if (v != null) {
                return v;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
