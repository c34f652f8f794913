// Local replacement of the NIFCLOUD mbaas SDK for this app: callback, run on the main looper.
package com.nifcloud.mbaas.core;

import java.util.List;

public interface FindCallback<T> {

    void done(List<T> results, NCMBException e);
}
