// Stand-in for the VCI SDK's entry point (com.actia.sdvci, not served by any registry). There is no
// Bluetooth VCI here: the VCI and the vehicle behind it are played by a script (see VciScript).
package com.actia.sdvci;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import com.actia.sdvci.bean.DiagHexaResult;
import com.actia.sdvci.comm.ConnectListener;
import com.actia.sdvci.utils.HexString;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

/**
 * The diagnostic engine for one kind of VCI. In test mode (type 100) the VCI is the script given to
 * setTestScript; for the Bluetooth VCIs (types 1 and 2) it is the script file named by the system
 * property {@value #SCRIPT_PROPERTY}, read on each connect(). Without a script no VCI is found.
 */
public class DiagFactory {
    public static final int TYPE_BASIC = 1;
    public static final int TYPE_ADVANCED = 2;
    public static final int TYPE_TEST = 100;
    /** System property: path of the script file the Bluetooth VCI types connect to. */
    public static final String SCRIPT_PROPERTY = "vci.script";
    private static final String TAG = "DiagFactory";

    private static DiagFactory instance;

    private final int type;
    private final Set<ConnectListener> listeners = new CopyOnWriteArraySet<>();
    private VciScript testScript;
    /** The script of the connected VCI; null while not connected. */
    private volatile VciScript connected;

    private DiagFactory(int type) {
        this.type = type;
    }

    /** Starts a new engine for the VCI type; the link and listeners of the previous one are dropped. */
    public static synchronized void init(Application app, int type) {
        if (instance != null) {
            instance.connected = null;
        }
        instance = new DiagFactory(type);
    }

    public static synchronized DiagFactory get() {
        return instance;
    }

    public void addConnectListener(ConnectListener listener) {
        listeners.add(listener);
    }

    public void removeConnectListener(ConnectListener listener) {
        listeners.remove(listener);
    }

    /** Reads the test-mode script from a compiled XML resource. */
    public synchronized void setTestScript(Context context, int xmlResId) {
        try (XmlResourceParser parser = context.getResources().getXml(xmlResId)) {
            testScript = VciScript.parse(parser);
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Bad VCI test script", e);
        }
    }

    /**
     * Scans for the VCI and connects to it. The outcome reaches the listeners on the main thread:
     * onConnected when already connected; else onScanStarted, then onScanTimeOut when there is no
     * script, or onStartConnect and connectSuccess.
     */
    public synchronized void connect() {
        if (connected != null) {
            post(ConnectListener::onConnected);
            return;
        }
        VciScript script = type == TYPE_TEST ? testScript : readScriptFile();
        post(l -> l.onScanStarted(true));
        if (script == null) {
            post(ConnectListener::onScanTimeOut);
            return;
        }
        connected = script;
        post(ConnectListener::onStartConnect);
        post(ConnectListener::connectSuccess);
    }

    /** Drops the link; listeners hear onDisConnected(0) when there was one. */
    public synchronized void disConnect() {
        if (connected == null) {
            return;
        }
        connected = null;
        post(l -> l.onDisConnected(0));
    }

    /** The firmware version of the connected VCI, or null when not connected. */
    public String getFirmwareVersion() {
        VciScript script = connected;
        return script == null ? null : script.firmware;
    }

    /**
     * Sends a request (hex) to the ECU node ecuPhysical and returns its reply. Never null: without a
     * reply the result has no raw bytes, result -1 and an error code of 0 or more.
     */
    public synchronized DiagHexaResult diagHexa(String vehicle, String ecuPhysical, String ecuLogical,
                                                String hexRequest, boolean functional) {
        VciScript script = connected;
        if (script == null) {
            return new DiagHexaResult(DiagHexaResult.ERROR_NOT_CONNECTED, "VCI not connected");
        }
        String response = script.answer(ecuPhysical, hexRequest);
        if (response == null) {
            return new DiagHexaResult(DiagHexaResult.ERROR_NO_ANSWER,
                    "No answer from " + ecuPhysical + " to " + hexRequest);
        }
        return new DiagHexaResult(HexString.hexToByteArray(response));
    }

    private VciScript readScriptFile() {
        String path = System.getProperty(SCRIPT_PROPERTY);
        if (path == null || path.isEmpty()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            return VciScript.parse(parser);
        } catch (IOException | XmlPullParserException | IllegalArgumentException e) {
            Log.e(TAG, "Cannot read VCI script " + path, e);
            return null;
        }
    }

    private void post(final Consumer<ConnectListener> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ConnectListener listener : listeners) {
                event.accept(listener);
            }
        });
    }
}
