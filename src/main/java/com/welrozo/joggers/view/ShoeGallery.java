/*
 * A horizontal LinearLayout that hosts a Gallery of shoes, set up through chained setters and
 * created by build(). Callers set the models, an optional callback and the initial selection, then
 * call build(). build() discards any earlier gallery, attaches an adapter over the model list and
 * selects selectPosi. On each selection change, pos is updated and the callback gets the new
 * index. Only the selected item shows its name; the adapter applies the same rule through pos when
 * it binds rows, and getPosi returns pos.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.running.ui.viewmodel.ShoeViewModel;

import java.util.List;

public class ShoeGallery extends LinearLayout {
    private Gallery gallery;
    private SelectCallBack callBack;
    /**
     * Index of the selected item, updated on each selection event. It stays 0 until the first one.
     */
    private int pos;
    /**
     * Initial selection applied by build(); it defaults to the second item.
     */
    private int selectPosi = 1;
    private List<ShoeViewModel> shoeViewModels;

    public ShoeGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Stores the list reference itself, which the adapter reads on every call. It must be non-null
     * before build().
     */
    public ShoeGallery setModels(List<ShoeViewModel> shoeViewModels) {
        this.shoeViewModels = shoeViewModels;

        return this;
    }

    public ShoeGallery setSelectCallBack(SelectCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public ShoeGallery setSelectPosi(int posi) {
        Log.v("ShoeGallery", "posi:" + posi);
        this.selectPosi = posi;
        return this;
    }


    /**
     * Each call removes the previous gallery and creates a new one, so setter changes take effect
     * on the next build().
     */
    public ShoeGallery build() {
        removeAllViews();
        gallery = new Gallery(getContext());

        gallery.setCameraDistance(90f);
        gallery.setSpacing(8);
        gallery.setClipChildren(true);
        // Items other than the selected one are drawn at half opacity.
        gallery.setUnselectedAlpha(new Float(0.5));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setAdapter();

        addView(gallery, params);
        // Selection comes after the adapter is attached, because it is an index into the adapter's
        // items.
        gallery.setSelection(selectPosi);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posi, long row) {
                pos = posi;
                if (callBack != null) {
                    callBack.onItemClick(posi);
                }
                // The tag is always a ShoeItemHolder, because every row comes from
                // initCommentView.
                ShoeItemHolder holder = (ShoeItemHolder) view.getTag();
                holder.shoeName.setVisibility(VISIBLE);
                View currentView;
                // Hides the name on every other child the Gallery currently holds. Rows bound
                // later get the same rule in getView through pos.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    currentView = parent.getChildAt(i);
                    if (currentView == view) {
                        continue;
                    }
                    holder = (ShoeItemHolder) currentView.getTag();
                    holder.shoeName.setVisibility(GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return this;
    }

    private void setAdapter() {
        gallery.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // A null model list makes this throw, so setModels must come before build().
                return shoeViewModels.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0l;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                ShoeItemHolder holder;
                // Reuses a recycled row and its holder when one is given; otherwise it inflates a
                // new row.
                if (convertView == null) {
                    holder = new ShoeItemHolder();
                    convertView = initCommentView(holder);
                } else {
                    holder = (ShoeItemHolder) convertView.getTag();
                }
                // Glide shows the placeholder until the image loads, then center-crops the image
                // into the view.
                Glide.with(getContext()).load(shoeViewModels.get(position).image)
                        .placeholder(R.drawable.ic_buxuanze).centerCrop().into(holder.shoeImage);
                // Only the row at pos shows its name, matching onItemSelected.
                if (position != pos) {
                    holder.shoeName.setVisibility(GONE);
                } else {
                    holder.shoeName.setVisibility(VISIBLE);
                }

                holder.shoeName.setText(shoeViewModels.get(position).name);
                return convertView;
            }
        });
    }

    private View initCommentView(ShoeItemHolder holder) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.show_item_layout, null);
        holder.shoeImage = (ImageView) convertView.findViewById(R.id.iv_shoe);
        holder.shoeName = (TextView) convertView.findViewById(R.id.tv_shoe);
        // Tagging the row with its holder lets getView and onItemSelected reach its views without
        // looking them up again.
        convertView.setTag(holder);
        return convertView;

    }

    class ShoeItemHolder {
        ImageView shoeImage;
        TextView shoeName;

    }

    public interface SelectCallBack {

        /**
         * Called on every selection change from onItemSelected, not only on taps.
         */
        void onItemClick(int posi);

    }

    /**
     * Returns the last selected index, or 0 before any selection event.
     */
    public int getPosi() {
        return pos;
    }

}
