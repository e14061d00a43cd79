// Stand-in for the AMap SDK: a city of the offline map list.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
}
