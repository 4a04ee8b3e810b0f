/*
 * Lists Bluetooth devices for printing in a sticky-header list, with already paired devices under
 * one header and newly discovered unpaired devices under another. A single receiver, registered on
 * activity creation and unregistered on destroy, handles device-found and discovery-finished
 * broadcasts. runInitDataDefault empties the list, gets the default adapter and turns it on, then
 * loads bonded devices. Discovery starts only when the list is empty and the adapter is enabled,
 * or when the scan button is pressed with a usable adapter. mFoundAddresses keeps a discovered
 * device from being listed twice.
 */
package com.norrevik.posmobile.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.adapter.StickyBluetoohRecyleAdapter;
import com.norrevik.posmobile.model.DmBluetoohDevice;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.util.Log;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BluetoohPrintFragment extends BaseFragment {
    private ArrayList<DmBluetoohDevice> mDatas = new ArrayList<>();
    /**
     * Addresses of discovered devices only; paired devices are kept out by the bond-state check
     * instead. It is cleared together with mDatas.
     */
    private final Set<String> mFoundAddresses = new HashSet<>();
    private StickyBluetoohRecyleAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private TextView mNodevice;
    private TextView mBtnScan;
    private ProgressBar mProgressBar;
    private BluetoothAdapter mBtAdapter;
    public static final int OPEN_BLUETOOTH = 2;
    private DmSale mDmSale;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView = (RecyclerView) result.findViewById(R.id.listRecyle);
        mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mNodevice = (TextView) result.findViewById(R.id.no_device);
        mBtnScan = (TextView) result.findViewById(R.id.btnScan);
        mProgressBar = (ProgressBar) result.findViewById(R.id.loading);
        return result;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter wraps mDatas itself, so the code changes mDatas and then calls
        // notifyDataSetChanged to refresh the list.
        mAdapter = new StickyBluetoohRecyleAdapter(mActivity, mDatas);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Draws the group headers the adapter provides, which come from each item's header text
        // (paired versus nearby).
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        Log.d(TAG, "onActivityCreated");
        // Registered before any discovery starts, so no found-device broadcast is missed.
        initRegisterBroadCast();
        runInitDataDefault();
        mBtnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no adapter, or with Bluetooth off, the button re-runs the setup (which
                // tries to enable the radio) instead of scanning.
                if (mBtAdapter == null) {
                    runInitDataDefault();
                    return;
                }
                if (!mBtAdapter.isEnabled()) {
                    runInitDataDefault();
                    return;
                }
                doDiscovery();
            }
        });
        runToDiscovery();
    }

    /**
     * The list is cleared before runToDiscovery, so discovery starts whenever the adapter is
     * already enabled; bonded devices are added afterwards.
     */
    public void runInitDataDefault() {
        mDatas.clear();
        mFoundAddresses.clear();
        checkBluetoothEnable();
        runToDiscovery();
        initDataStart();
    }

    private void runToDiscovery() {
        // A non-empty list (for example, paired devices already loaded) suppresses automatic
        // discovery; the scan button still forces it.
        if (mDatas.size() != 0) {
            return;
        }
        if (mBtAdapter != null && mBtAdapter.isEnabled()) {
            doDiscovery();
        }
    }

    private void checkBluetoothEnable() {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            return;
        }
        // enable() returns before the radio is on, so isEnabled() checked right after may still be
        // false and discovery is not started until a later scan.
        if (!mBtAdapter.isEnabled()) {
            mBtAdapter.enable();
        }

    }

    private void initDataStart() {
        // Device without Bluetooth support
        if (mBtAdapter == null) {
            mNodevice.setText(R.string.not_found_device);
            return;
        }
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        Log.d(TAG, "size already pairs" + pairedDevices.size());
        // With no bonded devices, the not-found text shows until the receiver finds a nearby
        // device and clears it.
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                DmBluetoohDevice dm = new DmBluetoohDevice();
                dm.setName(device.getName());
                dm.setMacAdd(device.getAddress());
                dm.setHeader(mActivity.getString(R.string.device_pair));
                mDatas.add(dm);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            mNodevice.setText(R.string.not_found_device);
        }
    }

    private void initRegisterBroadCast() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        mActivity.registerReceiver(mReceiver, filter);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mActivity.registerReceiver(mReceiver, filter2);
    }

    private void unRegisterBroadCast() {
        Log.i(TAG, "UNRegister broad cast");
        mActivity.unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Discovery runs in the system adapter, not in the fragment, so it is cancelled here along
        // with unregistering the receiver.
        unRegisterBroadCast();
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }

    }

    private void doDiscovery() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Any running scan is cancelled first so startDiscovery begins a fresh one; the progress
        // bar stays visible until discovery finishes.
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        mBtAdapter.startDiscovery();

    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_bluetooth_device;
    }

    /**
     * Stores the sale directly on the new instance's field.
     */
    public static BluetoohPrintFragment newInstance(DmSale dmSale) {
        BluetoohPrintFragment fragment = new BluetoohPrintFragment();
        fragment.mDmSale = dmSale;
        return fragment;
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("TAGB","Blue Device  action " +action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d("TAGB","Blue Device "+device.getName()+"/ "+device.getBluetoothClass());
                // A device is added only when it is not bonded and Set.add reports a new address.
                // A device reported twice in one scan appears once, and bonded devices stay listed
                // only from getBondedDevices.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED
                        && mFoundAddresses.add(device.getAddress())) {
                    DmBluetoohDevice dm = new DmBluetoohDevice();
                    dm.setName(device.getName());
                    dm.setMacAdd(device.getAddress());
                    dm.setHeader(mActivity.getString(R.string.device_near));
                    mDatas.add(dm);
                    mNodevice.setText("");

                    mAdapter.notifyDataSetChanged();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // If discovery ends with nothing listed, whether paired or nearby, the not-found
                // text is shown; the spinner is hidden either way.
                if (mDatas.size() == 0) {
                    mNodevice.setText(R.string.not_found_device);
                }
                mProgressBar.setVisibility(View.GONE);

            }
        }
    };


}
