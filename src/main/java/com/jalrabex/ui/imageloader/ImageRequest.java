/*
 * Immutable description of one image load, plus the fluent builder that assembles it. Builder
 * fields start with defaults and each setter returns the builder for chaining. into() fixes the
 * target view, packs every field into an ImageRequest and hands it to
 * ImageRequestDispatcher.submit. RequestFactory starts a builder whose tag is a fixed source
 * object. A request carries either a URL or a resource id, and setting one clears the other.
 */
package com.jalrabex.ui.imageloader;

import android.view.View;
import android.widget.ImageView;

public class ImageRequest {
    private final String url;
    private final int resourceId;
    private final int width;
    private final int height;
    private final ImageView.ScaleType scaleType;
    private final ImageView imageView;
    private final View placeholderView;
    /**
     * Arbitrary object the caller attaches; RequestFactory fills it with its source.
     */
    private final Object tag;
    private final int errorResId;
    private final int fallbackResId;
    private final ImageLoaderCallback callback;
    private final Transfromation transformation;
    private final Animator animator;
    private final boolean cacheEnabled;
    private final boolean diskCacheEnabled;
    private final int retryCount;


    /**
     * Parameter order differs from field order: retryCount comes before diskCacheEnabled, and
     * dispatch() passes them in this order.
     */
    public ImageRequest(String url, int resourceId, int width, int height,
                        ImageView.ScaleType scaleType, ImageView imageView,
                        View placeholderView, Object tag, int errorResId,
                        int fallbackResId, ImageLoaderCallback callback,
                        Transfromation transformation, Animator animator,
                        boolean cacheEnabled, int retryCount, boolean diskCacheEnabled) {
        this.url = url;
        this.resourceId = resourceId;
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
        this.imageView = imageView;
        this.placeholderView = placeholderView;
        this.tag = tag;
        this.errorResId = errorResId;
        this.fallbackResId = fallbackResId;
        this.callback = callback;
        this.transformation = transformation;
        this.animator = animator;
        this.cacheEnabled = cacheEnabled;
        this.diskCacheEnabled = diskCacheEnabled;
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isDiskCacheEnabled() {
        return diskCacheEnabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public Animator getAnimator() {
        return animator;
    }

    public Transfromation getTransformation() {
        return transformation;
    }

    public ImageLoaderCallback getCallback() {
        return callback;
    }

    public String getUrl() {
        return url;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getPlaceholderView() {
        return placeholderView;
    }

    public Object getTag() {
        return tag;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public int getFallbackResId() {
        return fallbackResId;
    }

    /**
     * Collects options one call at a time; nothing is sent until into() is called.
     */
    public static class Builder {

        private String url;
        private int resourceId;
        private int width;
        private int height;
        /**
         * Defaults are center-crop scaling, with cacheEnabled and diskCacheEnabled true; retry
         * count, size and resource ids start at zero.
         */
        private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        private ImageView imageView;
        private View placeholderView;
        private Object tag;
        private int errorResId;
        private int fallbackResId;
        private ImageLoaderCallback callback;
        private Transfromation transformation;
        private Animator animator;
        private boolean cacheEnabled = true;
        private boolean diskCacheEnabled = true;
        private int retryCount;

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Height comes first: size(100, 200) gives height 100 and width 200.
         */
        public Builder size(int h, int w) {
            this.height = h;
            this.width = w;
            return this;
        }

        // Accepts either a URL string or a resource id
        public Builder load(Object url) {
            // A null source becomes the four-character URL string "null", not a null URL; any type
            // other than String or Integer throws.
            if (url == null) {
                return url("null");
            } else {
                if (url instanceof String) {
                    return url((String) url);
                }

                if (url instanceof Integer) {
                    return resource((Integer) url);
                }

                throw new IllegalArgumentException("load(Object) object " +
                        "must be String or Integer");
            }
        }

        /**
         * Sets the resource id to -1, so whichever of url() or resource() is called last wins. For
         * example, load("a") then resource(5) leaves url null and resourceId 5.
         */
        public Builder url(String url) {
            this.url = url;
            this.resourceId = -1;
            return this;
        }

        public Builder resource(int resourceId) {
            this.resourceId = resourceId;
            this.url = null;
            return this;
        }

        public Builder error(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder fallback(int fallbackResId) {
            this.fallbackResId = fallbackResId;
            return this;
        }

        public Builder centerCrop() {
            scaleType = ImageView.ScaleType.CENTER_CROP;
            return this;
        }

        public Builder fitCenter() {
            scaleType = ImageView.ScaleType.FIT_CENTER;
            return this;
        }

        public Builder transformation(Transfromation transformation) {
            this.transformation = transformation;
            return this;
        }

        public Builder animator(Animator animator) {
            this.animator = animator;
            return this;
        }

        /**
         * Turns off only cacheEnabled; diskCacheEnabled is a separate flag.
         */
        public Builder disableCache() {
            this.cacheEnabled = false;
            return this;
        }

        /** Keeps the loaded image in the disk cache. */
        public Builder enableDiskCache() {
            this.diskCacheEnabled = true;
            return this;
        }

        // Values outside 0..3 fall back to 0
        public Builder retryCount(int count) {
            // Example: retryCount(5) stores 5 and then resets it to 0, while retryCount(2) keeps
            // 2.
            this.retryCount = count;
            if (count < 0 || count > 3) {
                retryCount = 0;
            }
            return this;
        }

        /**
         * Ends the chain and returns nothing; each call builds and submits a fresh request from
         * the builder's current state.
         */
        public void into(ImageView imageView) {
            this.imageView = imageView;
            dispatch();
        }

        private void dispatch() {
            ImageRequestDispatcher.submit(new ImageRequest(url, resourceId, width,
                    height, scaleType,
                    imageView, placeholderView,
                    tag, errorResId,
                    fallbackResId, callback, transformation, animator,
                    cacheEnabled, retryCount, diskCacheEnabled));
        }
    }


    /**
     * Makes builders that share one tag, the source object set here.
     */
    public static class RequestFactory {

        private Object source;

        /**
         * The source may be null; it is passed on as the tag.
         */
        public RequestFactory setSource(Object source) {
            this.source = source;
            return this;
        }

        /**
         * Returns a new builder on each call. The tag is set before load(), so a later tag() call
         * on the returned builder replaces the source; load() can throw just as Builder.load does.
         */
        public Builder load(Object url) {
            Builder builder = new Builder();
            builder.tag(source);
            builder.load(url);
            return builder;
        }
    }

}
