// Stand-in for the MSA identifier SDK (the device-identifier supplier of the MSA alliance),
// which can't be had here: the listener InitSdk reports the device's identifiers to.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
