// Stand-in for the MSA OAID SDK's lookup (a device vendor's ID service, not rebuilt). The device's
// OAID is the system property msa.oaid: when it is set the listener gets a supplier that reports it
// and 0 is returned; when it is not, the listener gets no supplier and 1008612, the code for an
// unsupported device, is returned.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;

import com.bun.miitmdid.supplier.IdSupplier;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        Log.d("MdidSdkHelper", "InitSdk " + context + " " + isLogOn + " " + listener);
        final String oaid = SystemProperties.get("msa.oaid");
        if (oaid.isEmpty()) {
            listener.OnSupport(false, null);
            return 1008612;
        }
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }
}
