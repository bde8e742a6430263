// Stand-in for GoogleDirection's DirectionCallback (google-direction-library, which calls Google's Directions web
// service; replaced here by a route computed on the device).
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.model.Direction;

public interface DirectionCallback {
    void onDirectionSuccess(Direction direction, String rawBody);

    void onDirectionFailure(Throwable t);
}
