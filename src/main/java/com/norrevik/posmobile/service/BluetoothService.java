package com.norrevik.posmobile.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.model.DmBluetoohDevice;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.SharedPref;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * One RFCOMM (serial port profile) connection to a Bluetooth printer. Connecting runs on its own
 * thread, a second thread reads the socket to notice when the link drops, and writes go straight
 * to the socket. Every state change is sent to the Handler as what 1 with the state in arg1, a
 * dropped link as what 6 and a failed connect as what 7.
 */
public class BluetoothService {
    private static final String TAG = BluetoothService.class.getSimpleName();

    /**
     * Well-known serial port profile UUID that Bluetooth printers listen on.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_CONNECTION_LOST = 6;
    private static final int MESSAGE_UNABLE_CONNECT = 7;

    /**
     * Reason of the last failed connect, read by the failure tracking.
     */
    private static String mErrorMessage = "";

    private Context mContext;
    private Handler mHandler;
    private BluetoothAdapter mAdapter;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    private int mState = STATE_NONE;
    private DmBluetoohDevice mDmBluetoohDevice;

    public BluetoothService(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Sends the new state to the Handler and tells the screens showing the printer state.
     */
    private synchronized void setState(int state) {
        Log.d(TAG, "setState() " + mState + " -> " + state);
        mState = state;
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
        mContext.sendBroadcast(new Intent(Constants.ACTION_SETTING_CONNECT_PRINTER));
    }

    public synchronized boolean isConnected() {
        return mState == STATE_CONNECTED;
    }

    public synchronized boolean isConnecting() {
        return mState == STATE_CONNECTING;
    }

    /**
     * The device last connected to, or being connected to; null before the first connect.
     */
    public DmBluetoohDevice getmDmBluetoohDevice() {
        return mDmBluetoohDevice;
    }

    public static String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Drops any running or pending connection and opens a new one to the device's MAC address.
     */
    public synchronized void connect(DmBluetoohDevice device) {
        Log.d(TAG, "connect to: " + device.getMacAdd());
        cancelThreads();
        mDmBluetoohDevice = device;
        if (mAdapter == null) {
            mErrorMessage = "Bluetooth not supported";
            connectionFailed();
            return;
        }
        mConnectThread = new ConnectThread(device.getMacAdd());
        // Set before the thread starts, so a connect that fails at once still ends in STATE_NONE.
        setState(STATE_CONNECTING);
        mConnectThread.start();
    }

    /**
     * Starts the thread that owns the open socket and remembers the device as the last printer.
     */
    private synchronized void connected(BluetoothSocket socket) {
        Log.d(TAG, "connected");
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
        }
        mConnectThread = null;
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();
        new SharedPref(mContext).putString(Constants.KEY_PRINTER_ADD, new Gson().toJson(mDmBluetoohDevice));
        setState(STATE_CONNECTED);
    }

    /**
     * Closes the connection and takes the adapter again, so the next connect starts clean.
     */
    public synchronized void resetAdapterBlueTooth() {
        Log.d(TAG, "resetAdapterBlueTooth");
        cancelThreads();
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        setState(STATE_NONE);
    }

    private void cancelThreads() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    /**
     * Sends the bytes to the printer. Nothing is sent unless connected.
     */
    public void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            if (mState != STATE_CONNECTED) {
                return;
            }
            r = mConnectedThread;
        }
        r.write(out);
    }

    private void connectionFailed() {
        Log.i(TAG, "Unable to connect device " + mErrorMessage);
        setState(STATE_NONE);
        mHandler.obtainMessage(MESSAGE_UNABLE_CONNECT).sendToTarget();
    }

    private void connectionLost() {
        Log.i(TAG, "Device connection was lost");
        setState(STATE_NONE);
        mHandler.obtainMessage(MESSAGE_CONNECTION_LOST).sendToTarget();
    }

    /**
     * Opens the socket. connect() blocks until it succeeds or fails.
     */
    private class ConnectThread extends Thread {
        private final String mMacAddress;
        private BluetoothSocket mmSocket;
        private volatile boolean mCanceled = false;

        public ConnectThread(String macAddress) {
            mMacAddress = macAddress;
        }

        public void run() {
            setName("ConnectThread");
            try {
                BluetoothDevice device = mAdapter.getRemoteDevice(mMacAddress);
                // Discovery slows a connection down a lot.
                mAdapter.cancelDiscovery();
                mmSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                mmSocket.connect();
            } catch (Exception e) {
                // IOException on a refused connect, IllegalArgumentException on a bad address and
                // SecurityException without the Bluetooth permission all end the same way.
                mErrorMessage = e.getMessage();
                close();
                synchronized (BluetoothService.this) {
                    if (!mCanceled) {
                        connectionFailed();
                    }
                }
                return;
            }
            synchronized (BluetoothService.this) {
                if (mCanceled) {
                    close();
                    return;
                }
                connected(mmSocket);
            }
        }

        private void close() {
            if (mmSocket == null) {
                return;
            }
            try {
                mmSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void cancel() {
            mCanceled = true;
            close();
        }
    }

    /**
     * Holds the open socket. Reading blocks until the printer sends something or the link breaks,
     * which is how a lost connection is noticed.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private InputStream mmInStream;
        private OutputStream mmOutStream;
        private volatile boolean mCanceled = false;

        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            try {
                mmInStream = socket.getInputStream();
                mmOutStream = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void run() {
            setName("ConnectedThread");
            byte[] buffer = new byte[256];
            while (true) {
                try {
                    int bytes = mmInStream.read(buffer);
                    if (bytes < 0) {
                        throw new IOException("end of stream");
                    }
                } catch (IOException e) {
                    if (!mCanceled) {
                        mErrorMessage = e.getMessage();
                        connectionLost();
                    }
                    break;
                }
            }
        }

        public void write(byte[] buffer) {
            try {
                mmOutStream.write(buffer);
                mmOutStream.flush();
            } catch (IOException e) {
                Log.e(TAG, "Exception during write " + e.getMessage());
            }
        }

        public void cancel() {
            mCanceled = true;
            try {
                mmSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
