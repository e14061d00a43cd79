// Stand-in for the AMap SDK: the answer to a place-name query.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
