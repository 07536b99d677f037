package com.lorvevel.liblinker.host;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.physical.AbstractPhysical;
import com.lorvevel.liblinker.physical.gatt.GattController;
import com.lorvevel.liblinker.physical.spp.SppController;
import com.lorvevel.liblinker.physical.spp.SppListener;

/**
 * Stand-in for the vendor SDK's host, written from its callers in this app: an AbstractHost whose
 * physical link is an SppController (SppLinkParam) or a GattController (GattLinkParam), its link
 * events turned into host events.
 */
public class GeneralHost extends AbstractHost implements SppListener {

    public GeneralHost(Context context, LinkParam linkParam) {
        this(linkParam, linkParam instanceof GattLinkParam ? new GattController(context) : new SppController(context));
    }

    GeneralHost(LinkParam linkParam, AbstractPhysical physical) {
        super(linkParam, physical);
        if (physical instanceof SppController) {
            ((SppController) physical).addSppStateListener(TAG, this);
        } else if (physical instanceof GattController) {
            ((GattController) physical).addGattStateListener(TAG, this);
        }
    }

    @Override
    public void onSppConnected(BluetoothDevice device) {
        notifyHostConnected();
    }

    @Override
    public void onSppInitialized() {
        notifyHostInitialized();
    }

    @Override
    public void onSppDisconnected(BluetoothDevice device) {
        notifyHostDisconnected();
    }

    @Override
    public void onSppDataReceived(byte[] data) {
        onDataReceived(data);
    }

    @Override
    public void onSppError(int errorCode) {
        notifyHostError(errorCode);
    }

    @Override
    public void onSppWaitingReady() {
        notifyHostWaitingConnectable();
    }

    @Override
    public void onSppReadyToReconnect() {
        open();
    }
}
