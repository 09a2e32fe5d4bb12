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
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.actia.sdvci.DiagFactory;

/** Helpers of the VCI and vehicle tests: a vehicle script, no network, and waiting on the app's threads. */
public final class VciTestSupport {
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

    /** Connects the test-mode VCI to the shipped vehicle script, res/xml/uds_test.xml. */
    public static void connectShippedVehicle() {
        DiagFactory.init(RuntimeEnvironment.getApplication(), DiagFactory.TYPE_TEST);
        DiagFactory.get().setTestScript(RuntimeEnvironment.getApplication(), R.xml.uds_test);
        DiagFactory.get().connect();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Connects a Bluetooth-type VCI (firmware 010D) to a script: for each ECU, its name followed by
     * (request, response) pairs; "|" separates ECUs.
     */
    public static void connectScript(File dir, String... spec) throws IOException {
        File file = new File(dir, "vehicle.xml");
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.println("<vci firmware=\"010D\">");
            for (int i = 0; i < spec.length; ) {
                out.println("<ecu name=\"" + spec[i++] + "\">");
                for (; i < spec.length && !spec[i].equals("|"); i += 2) {
                    out.println("<answer request=\"" + spec[i] + "\" response=\"" + spec[i + 1] + "\"/>");
                }
                i++;
                out.println("</ecu>");
            }
            out.println("</vci>");
        }
        System.setProperty(DiagFactory.SCRIPT_PROPERTY, file.getAbsolutePath());
        DiagFactory.init(RuntimeEnvironment.getApplication(), DiagFactory.TYPE_BASIC);
        DiagFactory.get().connect();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the value is there (10 s at most). */
    public static <T> T await(Supplier<T> value) {
        return poll(10000, value);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        await(10000, condition);
    }

    /** Runs the main looper until the condition holds (the given time at most). */
    public static void await(long millis, BooleanSupplier condition) {
        poll(millis, () -> condition.getAsBoolean() ? true : null);
    }

    private static <T> T poll(long millis, Supplier<T> value) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            ShadowLooper.idleMainLooper();
            T v = value.get();
            if (v != null) {
                return v;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            sleep();
        }
    }

    /** Lets the app's threads run for the given time, running the main looper. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
        ShadowLooper.idleMainLooper();
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
