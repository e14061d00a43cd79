/*
 * The static factories start an ImageRequest.RequestFactory with its source set. submit turns a
 * finished ImageRequest into one Glide bitmap request, maps each option onto the builder, and
 * loads it into the request's ImageView. A failed load is resubmitted with one fewer retry until
 * the count reaches zero, and only then does the callback hear of the failure. A successful load
 * hides the placeholder view and reports the bitmap.
 */
package com.jalrabex.ui.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.request.target.Target;

/**
 * Runs ImageRequests through Glide, bound to the lifecycle of the activity, fragment or context
 * given as the request's tag.
 */
public class ImageRequestDispatcher {

    public static ImageRequest.RequestFactory with(Context context) {
        return new ImageRequest.RequestFactory().setSource(context);
    }

    public static ImageRequest.RequestFactory from(Activity activity) {
        return new ImageRequest.RequestFactory().setSource(activity);
    }

    /**
     * Same as from(activity).
     */
    public static ImageRequest.RequestFactory getDispatcher(Activity activity) {
        return from(activity);
    }

    public static ImageRequest.RequestFactory forFragment(Fragment fragment) {
        return new ImageRequest.RequestFactory().setSource(fragment);
    }

    /**
     * Checks the most specific types first. A FragmentActivity is also an Activity and a Context,
     * so testing Context first would pick a different Glide overload. Anything else, null
     * included, falls back to the image view's context.
     */
    private static RequestManager manager(Object source, Context context) {
        // Only the support Fragment matches here. Any other object that is not a Context uses the
        // fallback.
        if (source instanceof Fragment) {
            return Glide.with((Fragment) source);
        }
        if (source instanceof FragmentActivity) {
            return Glide.with((FragmentActivity) source);
        }
        if (source instanceof Activity) {
            return Glide.with((Activity) source);
        }
        if (source instanceof Context) {
            return Glide.with((Context) source);
        }
        return Glide.with(context);
    }

    @SuppressWarnings("unchecked")
    public static void submit(final ImageRequest request) {
        // The image view must be non-null: its context is used for the fallback manager and for
        // the transformation.
        final ImageView imageView = request.getImageView();
        RequestManager manager = manager(request.getTag(), imageView.getContext());
        // A non-null url takes priority, and the resource id is loaded only when the url is null.
        // A request carrying both therefore shows the url.
        BitmapRequestBuilder builder = request.getUrl() != null
                ? manager.load(request.getUrl()).asBitmap()
                : manager.load(request.getResourceId()).asBitmap();
        // Only FIT_CENTER maps to fitCenter. Every other scale type, null included, gets
        // centerCrop.
        if (request.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            builder.fitCenter();
        } else {
            builder.centerCrop();
        }
        // Both sides must be positive to override the size. Otherwise Glide sizes the bitmap from
        // the target view.
        if (request.getWidth() > 0 && request.getHeight() > 0) {
            builder.override(request.getWidth(), request.getHeight());
        }
        // A zero id means none, since 0 is never a valid Android resource id.
        if (request.getErrorResId() != 0) {
            builder.error(request.getErrorResId());
        }
        if (request.getFallbackResId() != 0) {
            builder.fallback(request.getFallbackResId());
        }
        // The memory flag is inverted, because caching enabled means the memory cache is not
        // skipped. The disk cache is all or nothing, never source only or result only.
        builder.skipMemoryCache(!request.isCacheEnabled());
        builder.diskCacheStrategy(request.isDiskCacheEnabled() ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
        if (request.getTransformation() != null) {
            final Transfromation transfromation = request.getTransformation();
            // Glide uses getId in the cache key. Two Transfromation instances with different
            // effects therefore need different keys, or one's cached output may be reused for the
            // other.
            builder.transform(new BitmapTransformation(imageView.getContext()) {
                @Override
                protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                    return transfromation.transform(toTransform, outWidth, outHeight);
                }

                @Override
                public String getId() {
                    return transfromation.getKey();
                }
            });
        }
        if (request.getAnimator() != null) {
            // The animator is read from the request again when the animation runs, not captured at
            // submit time.
            builder.animate(new ViewPropertyAnimation.Animator() {
                @Override
                public void animate(View view) {
                    request.getAnimator().animate(view);
                }
            });
        }
        builder.listener(new RequestListener<Object, Bitmap>() {
            @Override
            public boolean onException(Exception e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (request.getRetryCount() > 0) {
                    // Each retry builds a fresh request with every field copied and the count
                    // lowered by one, e.g. a count of 2 allows three attempts in all. Returning
                    // true tells Glide the failure is handled, so the error drawable is not set
                    // for that attempt.
                    submit(new ImageRequest(request.getUrl(), request.getResourceId(), request.getWidth(),
                            request.getHeight(), request.getScaleType(), imageView,
                            request.getPlaceholderView(), request.getTag(), request.getErrorResId(),
                            request.getFallbackResId(), request.getCallback(), request.getTransformation(),
                            request.getAnimator(), request.isCacheEnabled(), request.getRetryCount() - 1,
                            request.isDiskCacheEnabled()));
                    return true;
                }
                if (request.getCallback() != null) {
                    request.getCallback().onFailue(e);
                }
                // False lets Glide show the error drawable after the callback has run.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                if (request.getPlaceholderView() != null) {
                    request.getPlaceholderView().setVisibility(View.GONE);
                }
                if (request.getCallback() != null) {
                    request.getCallback().onSuccess(request.getUrl(), resource, null);
                }
                // False lets Glide set the bitmap into the view and run any animation itself.
                return false;
            }
        });
        // into binds the load to imageView, which in Glide replaces any earlier request on that
        // view, including a retry's predecessor.
        builder.into(imageView);
    }
}
