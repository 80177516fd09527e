// Stand-in for the MSA identifier SDK (the device-identifier supplier of the MSA alliance),
// which can't be had here: the supplier that hands the device's OAID to the listener.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    /**
     * The MSA SDK's supplier also has getVAID and getAAID.
     */
    String getOAID();
}
