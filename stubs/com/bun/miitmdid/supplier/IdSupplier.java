// Stand-in for the MSA OAID SDK's supplier type: it reports the device's OAID.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();
}
