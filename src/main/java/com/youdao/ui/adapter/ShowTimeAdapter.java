/*
 * Shows each show-time entry as a padded image sized from its ImageViewModel and loads it through
 * an injected request factory. When a reused holder receives a different image URL, the image
 * plays a flip-and-fade animation. setRequestManager must be called before any item is bound,
 * because onBindViewHolder uses the factory without a null check; the click listener is optional.
 * Each ViewHolder remembers the last URL it loaded, which lets a bind tell a changed item from a
 * repeat bind of the same one.
 */
package com.youdao.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrabex.JalraBexApp;
import com.jalrabex.ui.imageloader.Animator;
import com.jalrabex.ui.imageloader.ImageRequest;
import com.jalrabex.utils.HuRunUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.youdao.R;
import com.youdao.ui.viewmodel.ImageViewModel;
import com.youdao.ui.viewmodel.ShowTimeViewModel;

import java.util.List;

public class ShowTimeAdapter extends RecyclerView.Adapter<ShowTimeAdapter.ViewHolder> {
    private List<ShowTimeViewModel> showTimeViewModels;

    /**
     * One density-independent pixel, converted to pixels once when the class loads using the
     * application instance, and applied as padding on all four sides of every image.
     */
    static final int padding = HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 1);

    interface OnShowTimeItemClick {
        void onShowTimeItemClick(int pos, ShowTimeViewModel showTimeViewModel, View itemView);
    }

    private OnShowTimeItemClick itemClick;
    private ImageRequest.RequestFactory requestManager;

    public void setOnShowTimeItemClick(OnShowTimeItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public void setRequestManager(ImageRequest.RequestFactory requestManager) {
        this.requestManager = requestManager;
    }

    public void setData(List<ShowTimeViewModel> showTimeViewModels) {
        this.showTimeViewModels = showTimeViewModels;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero.
        return showTimeViewModels != null && showTimeViewModels.size() > 0 ? showTimeViewModels.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setPadding(padding, padding, padding, padding);
        // These sizes only serve until the first bind, where onBindViewHolder overwrites width and
        // height with the model's dimensions.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ImageViewModel imageViewModel = showTimeViewModels.get(position).imageViewModel;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.imageView.getLayoutParams();
        layoutParams.width = imageViewModel.width;
        layoutParams.height = imageViewModel.height;
        holder.imageView.setLayoutParams(layoutParams);
        ImageRequest.Builder imageRequestBuilder = requestManager
                .load(imageViewModel.imageUrl)
                .centerCrop()
                .error(R.drawable.placeholderfigure);
        // A newly created holder has an empty url, so items appear without animation the first
        // time. For example, a holder showing a.jpg that is rebound to b.jpg flips, but rebinding
        // it to the same URL does not.
        if (HuRunUtils.isNotEmpty(holder.url) && !holder.url.equals(imageViewModel.imageUrl)) { // 只有更新了数据时才添加翻转动画
            imageRequestBuilder.animator(new Animator() {
                @Override
                public void animate(View view) {
                    playFlipAnim(view);
                }
            });
        }
        imageRequestBuilder.into(holder.imageView);
        // The URL is recorded after the request starts, so the next bind compares against what
        // this holder now shows.
        holder.url = imageViewModel.imageUrl;
        if (itemClick != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler uses the position captured at bind time and reads the current
                    // list at click time.
                    itemClick.onShowTimeItemClick(position, showTimeViewModels.get(position), v);
                }
            });
        }
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public String url;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }

    //播放翻转动画
    private void playFlipAnim(View target) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The rotation around the vertical axis runs 90, -15, 15, then 0 degrees, while alpha
        // rises from 0.25 to 1 in equal steps. Both last 300 ms and run together, so the image
        // swings into view as it fades in.
        ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(target, "rotationY",
                new float[]{90F, -15F, 15F, 0F});
        flipAnimator.setDuration(300);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, "alpha",
                new float[]{0.25F, 0.5F, 0.75F, 1F});
        alphaAnimator.setDuration(300);
        animatorSet.setDuration(300);
        animatorSet.playTogether(flipAnimator, alphaAnimator);
        animatorSet.start();
    }
}
