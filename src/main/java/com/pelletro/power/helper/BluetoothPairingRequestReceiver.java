/*
 * Answers Bluetooth PIN pairing requests for devices whose name starts with "ICAN" by using the
 * rest of the name as the PIN. When it handles a request, it also aborts the broadcast so later
 * receivers of the ordered broadcast don't get it. Every other action, pairing variant or device
 * name is only logged and passed on.
 */
package com.pelletro.power.helper;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public final class BluetoothPairingRequestReceiver extends BroadcastReceiver {

    /**
     * Log tag for every Log.d call here; it is an instance field, not static.
     */
    String TAG = BluetoothPairingRequestReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // The empty default keeps the log line and the name checks working when the intent carries
        // no device; getName() can itself return null, which TextUtils.isEmpty also rejects.
        String deviceName = "";
        if (bluetoothDevice != null) {
            deviceName = bluetoothDevice.getName();
        }

        Log.d(TAG, "action-->" + action);
        Log.d(TAG, "bluetoothDevice--" + deviceName);

        if (TextUtils.equals(action, BluetoothDevice.ACTION_PAIRING_REQUEST)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//版本4.4或以上
                //abortBroadcast 只有在广播是有序广播时才有效
                int pairingVariant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
                Log.d(TAG, "ACTION_PAIRING_REQUEST--" + pairingVariant);
                // Only the PIN variant is handled; a missing extra yields BluetoothDevice.ERROR,
                // which matches no variant.
                if (pairingVariant == BluetoothDevice.PAIRING_VARIANT_PIN) {
                    //设备名如 ICAN1111  ICAN2222等，"ICAN"之后的部分为PIN码
                    if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith("ICAN")) {
                        abortBroadcast();
                        //设置配对密码
                        String pin = deviceName.substring(4);
                        Log.d(TAG, "pin-->" + pin);
                        // The PIN goes in as bytes in the platform default charset; the result is
                        // only logged, and nothing is retried on false.
                        boolean ret = bluetoothDevice.setPin(pin.getBytes());
                        Log.d(TAG, "setPin()-->" + ret);
                    }
                }
            }
        }

    }

}
