// Stand-in for the MSA identifier SDK (the device-identifier supplier of the MSA alliance),
// which can't be had here. It plays a device: one whose OAID a run or test has set with setOaid
// answers it to the listener at once and returns 0; any other device is unsupported
// (INIT_ERROR_DEVICE_NOSUPPORT, 1008612) and the listener is not called.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {

    public static final int INIT_OK = 0;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private static volatile String deviceOaid;

    /** Sets (or, with null, clears) the OAID the stand-in device reports. */
    public static void setOaid(String oaid) {
        deviceOaid = oaid;
    }

    /**
     * Ignores context and isLogOn; the MSA SDK uses both.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = deviceOaid;
        if (oaid == null) {
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        if (listener != null) {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return oaid;
                }
            });
        }
        return INIT_OK;
    }
}
