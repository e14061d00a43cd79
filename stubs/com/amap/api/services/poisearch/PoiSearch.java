// Stand-in for the AMap SDK: the place search service, not reachable here, so every search reports an error.
package com.amap.api.services.poisearch;

import android.content.Context;

public class PoiSearch {

    public static final int ERROR_SERVICE_UNAVAILABLE = 27;

    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int num) {
            pageNum = num;
        }
    }

    public PoiSearch(Context context, Query query) {
    }

    public void setOnPoiSearchListener(OnPoiSearchListener poiSearchListener) {
        listener = poiSearchListener;
    }

    /**
     * Answers at once, on the caller's thread, with a null result and this error code; the AMap
     * SDK runs the search in the background and calls back later.
     */
    public void searchPOIAsyn() {
        if (listener != null) {
            listener.onPoiSearched(null, ERROR_SERVICE_UNAVAILABLE);
        }
    }
}
