/*
 * Keeps one Bluetooth RFCOMM (serial port profile) link to a remote device and reports its events
 * to listeners held by SppListenerMgr, most of them posted to the main looper. A client link is
 * made by open and then init, and init needs the socket and SppLinkParam that open leaves behind.
 * A server link is made by listen, which blocks until a peer connects. Socket, streams, timers and
 * the error counter are shared with a reader thread, Timer threads and the main looper, all
 * guarded by mFlowLock. A separate reconnect cycle polls the target's A2DP state and also watches
 * A2DP broadcasts; when A2DP is connected it tells listeners the device is ready to reconnect, and
 * it counts failed attempts against a limit.
 */
package com.lorvevel.liblinker.physical.spp;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblinker.physical.AbstractPhysical;
import com.lorvevel.liblogger.LorvevelLoggerMgr;
import com.lorvevel.libutils.Converter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class SppController extends AbstractPhysical
{
    /**
     * Set by open and read by the poll task, the A2DP receiver, the proxy listener and
     * doDisconnect; null until open has got past its null check.
     */
    SppLinkParam mSppLinkParam;
    /**
     * Volatile because isOpened reads it from any thread, while connect, init, disconnect and
     * listen write it.
     */
    volatile boolean mIsConnected;

    private final static String TAG = "LorvevelSPP";

    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothSocket mbsSocket = null;
    private InputStream mInStream = null;
    private OutputStream mOutStream = null;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Guards the socket, the streams, both timers and the error counter; close holds this object's
     * monitor and then this lock.
     */
    private Object mFlowLock = new Object();

    private SppListenerMgr mSppListenerMgr;

    private ConnectedThread mConnectedThread;
    /**
     * Filled in asynchronously by MyProfileServiceListener, then closed and cleared by
     * checkA2dpState after one query, so most polls ask for a new proxy.
     */
    private BluetoothA2dp gBluetoothProfileA2DP;
    private MyProfileServiceListener gMyProfileServiceListener;

    Context mCtx;
    /**
     * Peer of the last accepted server connection; doDisconnect uses it when no SppLinkParam was
     * set, and stopListen reports it.
     */
    private BluetoothDevice mLastConnectedDevice;

    private Timer mTimerForCheckProfile;
    private TimerTask mTimerTaskForCheckProfile;
    private Timer mTimerForConnectionError;
    private TimerTask mTimerTaskForConnectionError;

    /**
     * These three defaults are replaced by setReconnectParam; with 6000 ms and a limit of 40, a
     * counter starting at 0 reaches the limit on the 41st poll, about 246 s after the start.
     */
    private int PERIOD_MS_TO_CHECK_PROFILE = 6000;
    private int MAX_COUNT_OF_PROFILE_CHECK = 40;
    private int DELAY_MS_TO_NOTIFY_CONNECTABLE = 2000;

    /**
     * Shared by both mechanisms: each poll and each restart that cuts short a pending stable timer
     * add one; it returns to 0 after error 2002 is reported or once the stable timer fires.
     */
    private int mConnectionErrorCounter = 0;

    /**
     * Runs on the check Timer's thread once per period until stopped or until the counter reaches
     * the limit.
     */
    class CheckProfileTask extends TimerTask
    {
        @Override
        public final void run()
        {
            // A disabled or missing adapter returns before the counter moves, so polls while
            // Bluetooth is off do not use up the budget.
            if ( mBluetoothAdapter == null || mBluetoothAdapter.isEnabled() == false )
            {
                return;
            }

            String status = "";

            gLogger.d(TAG, "variable = PERIOD_MS_TO_CHECK_PROFILE: " + PERIOD_MS_TO_CHECK_PROFILE);
            gLogger.d(TAG, "variable = MAX_COUNT_OF_PROFILE_CHECK: " + MAX_COUNT_OF_PROFILE_CHECK);
            gLogger.d(TAG, "variable = mConnectionErrorCounter: " + mConnectionErrorCounter);

            // Limit reached: the timer is stopped, error 2002 reported, and the counter reset so
            // the next startCheckConnectable begins from 0.
            if ( mConnectionErrorCounter >= MAX_COUNT_OF_PROFILE_CHECK )
            {
                gLogger.d(TAG, "state = Check Connectable Timeout!!");
                stopCheckConnectable();
                mSppListenerMgr.onSppError(2002);
                mConnectionErrorCounter = 0;
                return;
            } //if ( mConnectionErrorCounter >= MAX_COUNT_OF_PROFILE_CHECK )

            // The scan mode is only logged; a mode outside the three cases leaves status empty.
            int scanMode = mBluetoothAdapter.getScanMode();
            switch(scanMode)
            {
                case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
                    status = "SCAN_MODE_CONNECTABLE_DISCOVERABLE";
                    break;
                case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
                    status = "SCAN_MODE_CONNECTABLE";
                    break;
                case BluetoothAdapter.SCAN_MODE_NONE:
                    status = "SCAN_MODE_NONE";
                    break;
            }
            gLogger.d(TAG, "variable = BluetoothAdapter scanMode: " + status);

            // Counted before the A2DP query, so every poll that gets this far uses one attempt
            // whatever the result.
            ++mConnectionErrorCounter;

            // With no proxy yet, the state check happens later in onServiceConnected once the
            // platform delivers one; otherwise the existing proxy is queried right away.
            if ( gBluetoothProfileA2DP == null )
            {
                gLogger.d(TAG, "state = getProfileProxy: A2DP");
                gMyProfileServiceListener = new MyProfileServiceListener();
                mBluetoothAdapter.getProfileProxy(mCtx, gMyProfileServiceListener, BluetoothProfile.A2DP);
            }
            else
                checkA2dpState(mSppLinkParam.getLinkAddress());
        }
    }

    /**
     * The adapter may be null on hardware without Bluetooth; open fetches it again and checks it.
     * A failed receiver registration is logged, not thrown.
     */
    public SppController(Context context)
    {
        mCtx = context;
        mSppListenerMgr = new SppListenerMgr(mCtx);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        try
        {
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            mCtx.registerReceiver(mPhoneStateListener, localIntentFilter);
        }
        catch(Exception exp)
        {
            gLogger.e(exp);
        }
    }

    /**
     * Listeners are kept by tag, and removeSppStateListener takes the same tag.
     */
    public final void addSppStateListener(String tag, SppListener listener)
    {
        mSppListenerMgr.addListener(tag, listener);
    }

    public final void removeSppStateListener(String tag)
    {
        mSppListenerMgr.removeListener(tag);
    }

    /**
     * Returns 2002 for any failed precondition, otherwise the doConnect result: 0 when the socket
     * connected, 2004 otherwise.
     */
    @SuppressLint("MissingPermission")
    @Override
    public final synchronized int open(LinkParam addrObj)
    {
        int errCode = 2002;
        gLogger.d(TAG, "function = open: " + (addrObj != null ? addrObj.getLinkAddress() : null));

        if ( addrObj == null )
        {
            gLogger.e(TAG, "error = address is invalid");
            return errCode;
        } //if ( addrObj == null )

        // From here on, logging in this instance goes to a logger keyed by the link address.
        gLogger = LorvevelLoggerMgr.getInstance().getLogger(addrObj.getLinkAddress());
        // A LinkParam that is not an SppLinkParam throws ClassCastException here, after the logger
        // has already been swapped.
        mSppLinkParam = (SppLinkParam)addrObj;

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if ( mBluetoothAdapter == null || addrObj.getLinkAddress() == null )
        {
            gLogger.e(TAG, "error = BluetoothAdapter not initialized or invalid parameter.");
            return errCode;
        } //if ( mBluetoothAdapter == null || addrObj.getLinkAddress() == null )

        if (mBluetoothAdapter.isEnabled() == false)
        {
            gLogger.e(TAG, "error = mBluetoothAdapter is not enable.");
            return errCode;
        } //if ( mBluetoothAdapter.isEnabled() == false )

        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(addrObj.getLinkAddress());
        if ( device == null )
        {
            gLogger.e(TAG, "error = Device not found.");
            return errCode;
        } //if ( device == null )

        errCode = doConnect(device);

        return errCode;
    }

    /**
     * Needs open to have run first, since it reads mSppLinkParam and the connected socket; returns
     * 2003 when not connected, else the doInit result.
     */
    @Override
    public final int init()
    {
        int errCode = 2003;

        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mSppLinkParam.getLinkAddress());
        if ( device == null )
        {
            gLogger.e(TAG, "error = Device not found.");
            return errCode;
        } //if ( device == null )

        if ( !isOpened() )
        {
            gLogger.e(TAG, "error = device not connected.");
            return errCode;
        }

        errCode = doInit(device);

        return errCode;
    }

    /**
     * Stops the reader before closing the streams, so the read that fails on the closed stream is
     * seen as a user cancel.
     */
    @Override
    public final synchronized int close()
    {
        int errCode;
        gLogger.d(TAG, "function = close()");

        synchronized (mFlowLock)
        {
            stopConnectedThread();
            errCode = doDisconnect();
        }

        return errCode;
    }

    /**
     * Listeners are cleared before close runs, so the disconnect callback that close posts runs
     * only after clearing; unregistering a receiver that was never registered throws and is
     * logged.
     */
    @Override
    public final void destroy()
    {
        gLogger.d(TAG, "function = destroy()");

        try
        {
            mCtx.unregisterReceiver(mPhoneStateListener);
        }
        catch(Exception exp)
        {
            gLogger.e(exp);
        }

        if ( mBluetoothAdapter != null && gBluetoothProfileA2DP != null )
        {
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, gBluetoothProfileA2DP);
        }

        stopCheckConnectable();
        stopStableConnectionTimer();
        mSppListenerMgr.clearListener();
        close();
    }

    @Override
    public final boolean isOpened()
    {
        return mIsConnected;
    }

    /**
     * Returns 0 on success and 1 on any exception, including a null stream before init or after
     * close. The lock keeps a write from overlapping doDisconnect closing the stream.
     */
    @Override
    public final int write(byte[] data)
    {
        int errCode = 1;
        synchronized (mFlowLock)
        {
            try
            {
                gLogger.d(TAG, "write = " + Converter.byte2HexStr(data));
                mOutStream.write(data);
                errCode = 0;
            } //try
            catch (Exception e)
            {
                gLogger.e(e);
            } //catch (Exception e)
        }
        return errCode;
    }

    /**
     * A stable-connection timer still pending means the previous link dropped within two periods,
     * so it counts as one failure. Example: at 39 with such a timer the counter becomes 40, the
     * limit, and 2002 is reported at once.
     */
    @Override
    public final void startCheckConnectable()
    {
        gLogger.d(TAG, "function = startCheckConnectable");

        synchronized (mFlowLock)
        {
            // A cancelled java.util.Timer cannot be scheduled again, so each start discards the
            // old one and creates a new Timer.
            if ( mTimerForCheckProfile != null )
            {
                mTimerForCheckProfile.cancel();
                mTimerForCheckProfile = null;
            }

            if ( mTimerTaskForCheckProfile != null )
            {
                mTimerTaskForCheckProfile.cancel();
                mTimerTaskForCheckProfile = null;
            }

            if ( mTimerForConnectionError != null )
            {
                gLogger.d(TAG, "variable = mConnectionErrorCounter: " + mConnectionErrorCounter);
                ++mConnectionErrorCounter;
                stopStableConnectionTimer();
            } //if ( mTimerForConnectionError != null )

            if ( mConnectionErrorCounter < MAX_COUNT_OF_PROFILE_CHECK )
            {
                // Listeners hear that waiting has started before the first poll, which runs one
                // full period later.
                mSppListenerMgr.onSppWaitingReady();
                mTimerTaskForCheckProfile = new CheckProfileTask();
                mTimerForCheckProfile = new Timer();
                mTimerForCheckProfile.schedule(mTimerTaskForCheckProfile, (long) PERIOD_MS_TO_CHECK_PROFILE, (long) PERIOD_MS_TO_CHECK_PROFILE);
            } //if ( mConnectionErrorCounter < MAX_COUNT_OF_PROFILE_CHECK )
            else
            {
                mSppListenerMgr.onSppError(2002);
                mConnectionErrorCounter = 0;
            }
        }
    }

    @Override
    public final void stopCheckConnectable()
    {
        gLogger.d(TAG, "function = stopCheckConnectable()");
        // Also called from CheckProfileTask on the timer thread itself; Timer.cancel from its own
        // task lets the current run finish and stops later ones.
        synchronized (mFlowLock)
        {
            if (mTimerForCheckProfile != null)
            {
                mTimerForCheckProfile.cancel();
                mTimerForCheckProfile = null;
            } //if ( mTimerForCheckProfile != null )

            if ( mTimerTaskForCheckProfile != null )
            {
                mTimerTaskForCheckProfile.cancel();
                mTimerTaskForCheckProfile = null;
            }
        }
    }

    /**
     * Values are stored without checks or locking; a non-positive period makes the next
     * Timer.schedule throw IllegalArgumentException. The running poll task reads the new limit on
     * its next run.
     */
    @Override
    public final void setReconnectParam(final int periodMS, final int maxLoopCount, final int reconnectDelayMS)
    {
        gLogger.d(TAG, "function = setReconnectParam, variable = periodMS: " + periodMS + "; maxLoopCount: " + maxLoopCount + "; reconnectDelayMS: " + reconnectDelayMS);
        PERIOD_MS_TO_CHECK_PROFILE = periodMS;
        MAX_COUNT_OF_PROFILE_CHECK = maxLoopCount;
        DELAY_MS_TO_NOTIFY_CONNECTABLE = reconnectDelayMS;
    }

    /**
     * Returns 0 or 2004. The blocking connect runs while mFlowLock is held, so write, close and
     * the timer methods wait for it.
     */
    @SuppressLint("MissingPermission")
    private int doConnect(final BluetoothDevice device)
    {
        int errCode = 2004;
        gLogger.d(TAG, "function = doConnect, variable = " + device.getAddress());

        synchronized( mFlowLock )
        {
            try
            {
                // createRfcomm gives null on failure; the connect call then throws
                // NullPointerException, the generic catch handles it, and the socket stays null.
                mbsSocket = createRfcomm(device);
                mbsSocket.connect();

                mIsConnected = true;
                // Posted to the main looper so listeners hear of the link after this method has
                // released the lock.
                mMainHandler.postDelayed(new Runnable() {
                    public void run()
                    {
                        mSppListenerMgr.onSppConnected(device);
                    }
                }, 1);

                errCode = 0;
            }
            catch (IOException e)
            {
                gLogger.e(e);
                // A failed connect closes the half-made socket and drops it, so a later open
                // starts clean.
                mIsConnected = false;
                try
                {
                    mbsSocket.close();
                }
                catch (IOException closeExp)
                {
                    gLogger.e(closeExp);
                }
                mbsSocket = null;
            }
            catch (Exception e)
            {
                gLogger.e(e);
                mIsConnected = false;
            }
        }

        return errCode;
    }

    /**
     * Takes both streams from the socket open made and starts the reader; a failure returns 2004
     * and marks the link down but leaves the socket for close to release.
     */
    private int doInit(final BluetoothDevice device)
    {
        int errCode = 2004;
        gLogger.d(TAG, "function = doInit()");

        synchronized( mFlowLock )
        {
            try
            {
                mOutStream = mbsSocket.getOutputStream();
                mInStream = mbsSocket.getInputStream();

                startConnectedThread(device.getAddress());

                mMainHandler.postDelayed(new Runnable() {
                    public void run()
                    {
                        mSppListenerMgr.onSppInitialized();
                    }
                }, 1);

                errCode = 0;
            }
            catch (IOException e)
            {
                gLogger.e(e);
                mIsConnected = false;
            }
            catch (Exception e)
            {
                gLogger.e(e);
                mIsConnected = false;
            }
        }

        return errCode;
    }

    @SuppressLint("MissingPermission")
    private int doDisconnect()
    {
        gLogger.d(TAG, "function = doDisconnect()");
        // A client link names its device from the link address; a server-only link, where open
        // never set SppLinkParam, falls back to the last accepted peer.
        final BluetoothDevice device = mSppLinkParam != null ? mBluetoothAdapter.getRemoteDevice(mSppLinkParam.getLinkAddress()) : mLastConnectedDevice;

        int errCode = 2004;
        boolean isOk = false;

        synchronized (mFlowLock)
        {
            try
            {
                gLogger.d(TAG, "state = Trying to disconnect: " + (device != null ? device.getAddress() : null));

                // Streams are closed before the socket, and closing the input stream makes the
                // reader's blocking read throw.
                if (mInStream != null)
                {
                    mInStream.close();
                    mInStream = null;
                } //if (mInStream != null)

                if (mOutStream != null)
                {
                    mOutStream.close();
                    mOutStream = null;
                } //if (mOutStream != null)

                if ( mbsSocket != null )
                {
                    gLogger.d(TAG, "state = BluetoothSocket closing");
                    mbsSocket.close();

                    // Waits up to three times 500 ms for the socket to report itself closed, then
                    // drops it either way.
                    for ( int i = 0 ; i < 3 ; i ++ )
                    {
                        if ( mbsSocket.isConnected() ) //This API requires non-null BluetoothSocket
                        {
                            try
                            {
                                Thread.sleep(500);
                            }
                            catch (Exception exp)
                            {
                                gLogger.e(exp);
                            }
                        } //if ( mbsSocket.isConnected() )
                        else
                        {
                            gLogger.d(TAG, "state = BluetoothSocket closed");
                            break;
                        } //else
                    } //for ( int i = 0 ; i < 3 ; i ++ )
                    mbsSocket = null;
                    isOk = true;
                    errCode = 0;
                }
            } //try
            catch (Exception e)
            {
                // Any failure drops all three references so later calls start from nothing; such a
                // failure returns 2004 and posts no disconnect.
                mInStream = null;
                mOutStream = null;
                mbsSocket = null;
                isOk = false;
                gLogger.e(e);
            } //catch (Exception e)

            // The link is marked down on every path, including when no socket existed; that path
            // returns 2004 without notifying listeners.
            mIsConnected = false;
            gLogger.d(TAG, "variable = isOk: " + isOk);

            if ( isOk == true )
            {
                try
                {
                    Thread.sleep(10);
                }
                catch (Exception exp)
                {
                    gLogger.e(exp);
                }

                // A second close finds no socket, so only the first close of a link notifies.
                mMainHandler.post(new Runnable() {
                    public void run()
                    {
                        mSppListenerMgr.onSppDisconnected(device);
                    } //public void run()
                });
            } //if ( isOk == true )
        }

        return errCode;
    }

    /**
     * Returns null if the platform throws while creating the socket, which the caller meets as a
     * failed connect.
     */
    @SuppressLint("MissingPermission")
    private BluetoothSocket createRfcomm(BluetoothDevice device)
    {
        BluetoothSocket bsKit = null;
        gLogger.d(TAG, "function = createRfcomm: " + mSppLinkParam.getSppUUID().toString());
        try
        {
            bsKit = device.createRfcommSocketToServiceRecord(mSppLinkParam.getSppUUID());
        }
        catch (Exception e)
        {
            bsKit = null;
        }
        return bsKit;
    }

    /**
     * Any earlier reader is cancelled first, so there is at most one reader started here; listen
     * passes null as the address.
     */
    public final void startConnectedThread(final String bdAddrKit)
    {
        stopConnectedThread();
        mConnectedThread = new ConnectedThread();
        mConnectedThread.bdAddr = bdAddrKit;
        mConnectedThread.start();
    }

    public final void stopConnectedThread()
    {
        if (mConnectedThread != null)
        {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }//if (mConnectedThread != null)
    }

    /**
     * Loops on blocking reads until cancelled or until a read throws IOException.
     */
    private class ConnectedThread extends Thread
    {
        public String bdAddr;
        /**
         * Cleared by cancel from another thread; the loop checks it only between reads, so a
         * blocked read ends only when the stream is closed.
         */
        private boolean mmIsRunning = true;

        public ConnectedThread()
        {
        }

        public final void run()
        {
            gLogger.d(TAG, "state = ConnectedThread running");
            while (mmIsRunning)
            {
                try
                {
                    if ( mbsSocket != null )
                        handleInputStream();
                } //try
                catch (IOException e)
                {
                    // After a user close, cancel has already cleared the flag. The close called
                    // next blocks on this object's monitor until the user's close returns, and
                    // then finds no socket, so it returns 2004 and does not notify a second time.
                    if ( mmIsRunning )
                        gLogger.d(TAG, "state = Connected thread IO exec: " + e.getMessage());
                    else
                        gLogger.d(TAG, "state = Connected thread IO exec: " + e.getMessage() + "--by user");
                    close();
                    return;
                } //catch (IOException e)
                catch (IndexOutOfBoundsException e1)
                {
                    // Exceptions other than IOException are logged and the loop goes on to the
                    // next read.
                    gLogger.e(e1);
                    e1.printStackTrace();
                }
                catch (Exception e)
                {
                    gLogger.e(e);
                    e.printStackTrace();
                }
            } //while (mmIsRunning)

            gLogger.d(TAG, "state = ConnectedThread closed");
        } //public final void run()

        public final void cancel()
        {
            mmIsRunning = false;
            gLogger.d(TAG, "state = ConnectedThread cancel");
        }//public final void cancel()
    }

    /**
     * Each read yields at most 2000 bytes and is delivered on its own, so one peer message may
     * reach listeners split across calls or merged with the next. A result of 0 or -1 delivers
     * nothing.
     */
    private void handleInputStream() throws IOException
    {
        byte[] tmp = new byte[2000];
        int bytes = 0;

        bytes = mInStream.read(tmp);
        if ( bytes > 0 )
        {
            // The copy is sized to the bytes actually read, so listeners never see the unused tail
            // of the read buffer.
            final byte[] buffer = new byte[bytes];
            System.arraycopy(tmp, 0, buffer, 0, bytes);
            gLogger.d(TAG, "recv = " + Converter.byte2HexStr(buffer));
            mSppListenerMgr.onSppDataReceived(buffer);
        } //if ( bytes > 0 )
    }

    /**
     * Reacts only to A2DP changes of the device named by mSppLinkParam; events before open or for
     * other devices return early, and only STATE_CONNECTED leads to action.
     */
    public final BroadcastReceiver mPhoneStateListener = new BroadcastReceiver()
    {
        public void onReceive(Context paramContext, Intent intent)
        {
            if (intent.getAction().equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED))
            {
                // A missing state extra reads as 0, which is STATE_DISCONNECTED and so is ignored.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);

                gLogger.d(TAG, "variable = mA2dpListener: ACTION_CONNECTION_STATE_CHANGED");
                gLogger.d(TAG, "variable = state: " + state);

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if ( device != null && mSppLinkParam != null )
                {
                    gLogger.d(TAG, "variable = BDA: " + device.getAddress());

                    if ( device.getAddress().equalsIgnoreCase(mSppLinkParam.getLinkAddress()) == false )
                        return;
                }
                else
                    return;

                if ( state == BluetoothProfile.STATE_CONNECTING )
                {
                    gLogger.d(TAG, "state = BluetoothA2dp STATE_CONNECTING");
                }
                else if ( state == BluetoothProfile.STATE_CONNECTED )
                {
                    gLogger.d(TAG, "state = BluetoothA2dp STATE_CONNECTED");
                    doPostActionOfA2dpConnected();
                }
            } //if (intent.getAction().equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED))
        }
    };

    /**
     * The broadcast and a poll may both report the same A2DP connection; only the first finds the
     * check timer set, and stopping it clears the field, so the notification is posted once.
     */
    final void doPostActionOfA2dpConnected()
    {
        boolean needToAct = false;
        gLogger.d(TAG, "function = doPostActionOfA2dpConnected()");

        synchronized (mFlowLock)
        {
            if (mTimerForCheckProfile != null)
            {
                stopCheckConnectable();
                needToAct = true;
            } //if ( mTimerForCheckProfile != null )
        }

        // The notification is posted to the main looper after DELAY_MS_TO_NOTIFY_CONNECTABLE ms,
        // 2000 ms by default, so the calling thread is not blocked. Both callers run on the main
        // looper.
        if (needToAct)
        {
            gLogger.d(TAG, "variable = DELAY_MS_TO_NOTIFY_CONNECTABLE: " + DELAY_MS_TO_NOTIFY_CONNECTABLE);
            mMainHandler.postDelayed(new Runnable() {
                public void run()
                {
                    mSppListenerMgr.onSppReadyToReconnect();
                    // From here a drop within two periods makes the next startCheckConnectable
                    // count one failure.
                    startStableConnectionTimer();
                }
            }, DELAY_MS_TO_NOTIFY_CONNECTABLE);
        } //if (needToAct)
    }

    /**
     * Runs on the main looper. It queries the proxy once, waits 100 ms, then closes and clears the
     * proxy, so the next poll requests a new one. A null proxy, for instance after the service has
     * disconnected, throws and is logged.
     */
    private void checkA2dpState(final String bdAddr)
    {
        gLogger.d(TAG, "function = checkA2dpState(" + bdAddr + ")");
        mMainHandler.post(new Runnable() {
            public void run()
            {
                try
                {
                    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(bdAddr);
                    int connectionState = gBluetoothProfileA2DP.getConnectionState(device);

                    if ( connectionState == BluetoothProfile.STATE_CONNECTED )
                    {
                        gLogger.d(TAG, "state = A2DP profile of " + bdAddr + ": CONNECTED");
                        doPostActionOfA2dpConnected();
                    }
                    else
                        gLogger.d(TAG, "state = A2DP profile of " + bdAddr + ": " + connectionState);

                    Thread.sleep(100);
                    gLogger.d(TAG, "state = closeProfileProxy");
                    mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, gBluetoothProfileA2DP);
                    gBluetoothProfileA2DP = null;
                }
                catch (Exception e)
                {
                    gLogger.e(e);
                }
            } //public void run()
        });
    }

    /**
     * Receives the A2DP proxy requested by CheckProfileTask; on connect it stores the proxy and
     * checks the target at once, and on disconnect it clears the stored proxy.
     */
    class MyProfileServiceListener implements BluetoothProfile.ServiceListener {
        public final void onServiceConnected(int profile, BluetoothProfile proxy) {
            gLogger.d(TAG, "function = onServiceConnected, variable = profile is " + profile);
            if (profile == BluetoothProfile.A2DP) {
                gBluetoothProfileA2DP = (BluetoothA2dp) proxy;
                checkA2dpState(mSppLinkParam.getLinkAddress());
            }
        }

        public final void onServiceDisconnected(int profile) {
            gLogger.d(TAG, "function = onServiceDisconnected, variable = profile is " + profile);
            if (profile == BluetoothProfile.A2DP) gBluetoothProfileA2DP = null;
        }
    }


    // Resets the connection error counter once the connection stays up for two check periods
    final void startStableConnectionTimer()
    {
        gLogger.d(TAG, "function = startStableConnectionTimer");

        synchronized (mFlowLock)
        {
            stopStableConnectionTimer();
            // A daemon Timer with one run after twice the period, 12000 ms by default; the long
            // cast comes before the doubling, so large periods do not overflow int.
            mTimerForConnectionError = new Timer(true);
            mTimerTaskForConnectionError = new TimerTaskForConnectionError();
            mTimerForConnectionError.schedule(mTimerTaskForConnectionError, (long)PERIOD_MS_TO_CHECK_PROFILE * 2);
        }
    }

    final void stopStableConnectionTimer()
    {
        gLogger.d(TAG, "function = stopStableConnectionTimer");
        synchronized (mFlowLock)
        {
            if (mTimerForConnectionError != null)
            {
                mTimerForConnectionError.cancel();
                mTimerForConnectionError = null;
            }

            if (mTimerTaskForConnectionError != null)
            {
                mTimerTaskForConnectionError.cancel();
                mTimerTaskForConnectionError = null;
            }
        }
    }

    /**
     * Resets the failure count once the link has lasted two check periods without
     * startCheckConnectable being called again.
     */
    class TimerTaskForConnectionError extends TimerTask
    {
        @Override
        public final void run()
        {
            synchronized (mFlowLock)
            {
                // A task already running when it was replaced or cancelled does nothing, so it
                // cannot reset the counter or cancel a newer timer.
                if ( mTimerTaskForConnectionError != this )
                    return;
                mConnectionErrorCounter = 0;
                mTimerForConnectionError.cancel();
                // Clearing the timer field means a later startCheckConnectable no longer counts a
                // failure; the task field stays set until the next stop.
                mTimerForConnectionError = null;
            }
        }
    }

    /**
     * Blocks in accept until a peer connects, or until stopListen on another thread closes the
     * server socket; that close throws IOException here and leads to close. Returns true only when
     * a peer was accepted.
     */
    @SuppressLint("MissingPermission")
    public final boolean listen(UUID uuid)
    {
        boolean errCode = false;
        gLogger.d(TAG, "state = start socket server listen...");

        if ( mBluetoothAdapter.isEnabled() == false )
            return errCode;

        try
        {
            // Only one server socket is held; an earlier one is closed before the new one is
            // opened.
            if ( mServerSocket != null )
            {
                try
                {
                    mServerSocket.close();
                }
                catch (IOException closeExp)
                {
                    gLogger.e(closeExp);
                }
            }
            // listenRfcomm returns null on failure; accept then throws NullPointerException, the
            // generic catch handles it, and listen returns false without calling close.
            mServerSocket = listenRfcomm("SPP_Server", uuid);
            mbsSocket = mServerSocket.accept();

            mOutStream = mbsSocket.getOutputStream();
            mInStream = mbsSocket.getInputStream();

            mIsConnected = true;
            mLastConnectedDevice = mbsSocket.getRemoteDevice();

            gLogger.d(TAG, "variable = mIsConnectOK true");

            // The reader starts straight away, since a server link needs no init step.
            startConnectedThread(null);

            mMainHandler.post(new Runnable() {
                public void run()
                {
                    mSppListenerMgr.onSppConnected(mLastConnectedDevice);
                }
            });
            errCode = true;
        } //try
        catch (IOException e)
        {
            gLogger.e(e);
            close();
        } //catch (IOException e)
        catch (Exception e)
        {
            gLogger.e(e);
        } //catch (Exception e)

        return errCode;
    }

    /**
     * Closes the link and the server socket, which ends a blocked accept, then posts a disconnect
     * for the last accepted peer; that peer is null if no client ever connected.
     */
    public final void stopListen()
    {
        try
        {
            close();
            mServerSocket.close();
            Thread.sleep(10);
        } //try
        catch (Exception e)
        {
            gLogger.e(e);
        } //catch (Exception e)

        mMainHandler.post(new Runnable() {
            public void run() {
                mSppListenerMgr.onSppDisconnected(mLastConnectedDevice);
            } //public void run()
        });
    }

    /**
     * Held between listen calls so that stopListen, on another thread, can close it and end a
     * blocked accept.
     */
    @SuppressLint("MissingPermission")
    private BluetoothServerSocket mServerSocket = null;
    /**
     * Registers a named RFCOMM service record for the UUID and returns null on IOException.
     */
    private BluetoothServerSocket listenRfcomm(String name, UUID mUUID)
    {
        BluetoothServerSocket bssKit = null;
        try
        {
            bssKit = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(name, mUUID);
        } //try
        catch (IOException e)
        {
            bssKit = null;
        } //catch (IOException e)
        return bssKit;
    }
}
