package com.lorvevel.liblinker;

import android.content.Context;

import com.lorvevel.liblinker.host.GeneralHost;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblogger.LorvevelLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the vendor SDK's link entry point, written from its callers in this app: keeps one
 * host per headset address. connect opens the link (host state listeners get onHostConnected),
 * init starts receiving (onHostInitialized), disconnect closes it, releaseResource drops the host.
 */
public class LorvevelLinker {
    private static final String TAG = "LorvevelLinker";
    private final Context mCtx;
    private final Map<String, GeneralHost> mHostMap = new ConcurrentHashMap<>();
    private final LorvevelLogger gLogger = LorvevelLogger.getInstance();

    /**
     * @param logLevel the SDK log level, LorvevelLogger.LOG_LEVEL_V (1) to LOG_OFF (6)
     */
    public LorvevelLinker(Context context, int logLevel) {
        mCtx = context;
        gLogger.setLogLevel(logLevel);
    }

    public GeneralHost connect(LinkParam linkParam, Map<String, HostStateListener> hostStateListeners) {
        gLogger.d(TAG, "connect: " + linkParam.getLinkAddress());
        GeneralHost host = mHostMap.get(linkParam.getLinkAddress());
        if (host == null) {
            host = new GeneralHost(mCtx, linkParam);
            mHostMap.put(linkParam.getLinkAddress(), host);
        }
        if (hostStateListeners != null) {
            for (Map.Entry<String, HostStateListener> entry : hostStateListeners.entrySet()) {
                host.addHostStateListener(entry.getKey(), entry.getValue());
            }
        }
        host.open();
        return host;
    }

    public GeneralHost getHost(String address) {
        return address == null ? null : mHostMap.get(address);
    }

    public int init(String address) {
        GeneralHost host = getHost(address);
        return host == null ? -1 : host.init();
    }

    public int disconnect(String address) {
        GeneralHost host = getHost(address);
        return host == null ? -1 : host.close();
    }

    public void releaseResource(String address) {
        GeneralHost host = address == null ? null : mHostMap.remove(address);
        if (host != null) {
            host.destroy();
        }
    }
}
