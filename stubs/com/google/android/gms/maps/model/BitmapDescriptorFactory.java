// Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps needs Google Play services on the
// device): makes marker images from drawable resources.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
