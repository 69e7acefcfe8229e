package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * Stand-in for the OAID SDK, a device service: it answers at once with a newly made id.
 */
public class MdidSdkHelper {
    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        // A new id per call, unlike a device's lasting OAID.
        final String oaid = UUID.randomUUID().toString();
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        });
    }
}
