// Local replacement of the NIFCLOUD mbaas SDK for this app: callback, run on the main looper.
package com.nifcloud.mbaas.core;

public interface TokenCallback {

    void done(String token, NCMBException e);
}
