// Stand-in for the VCI SDK's connection callback interface (com.actia.sdvci, not served by any registry).
package com.actia.sdvci.comm;

/**
 * Progress of DiagFactory.connect() and later loss of the link. DiagFactory calls every method on
 * the main thread.
 */
public interface ConnectListener {

    void onScanStarted(boolean success);

    void onScanTimeOut();

    void onStartConnect();

    /** A new link is up; the caller then checks the firmware version. */
    void connectSuccess();

    /** connect() was called while the link was already up. */
    void onConnected();

    void connectFail(int errorCode);

    void onDisConnected(int reason);
}
