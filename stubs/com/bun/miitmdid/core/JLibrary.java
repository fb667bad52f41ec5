// Stand-in for the MSA OAID SDK's library entry (a device vendor's ID service, not rebuilt): it only
// logs the call.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {
    public static void InitEntry(Context context) {
        Log.d("JLibrary", "InitEntry " + context);
    }
}
