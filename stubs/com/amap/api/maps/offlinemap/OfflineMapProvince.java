// Stand-in for the AMap SDK: a province of the offline map list.
package com.amap.api.maps.offlinemap;

public class OfflineMapProvince {
}
