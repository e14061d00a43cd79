/*
 * Lays out a list of ShowTimeViewModel items as a grid of three square cells per row. convert()
 * sizes every item's image and derives the grid height from the item count. It must run before the
 * sizes or gridHeight are read. The parcel carries the list and the already computed gridHeight,
 * so a rebuilt instance keeps its height without calling convert() again.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.JalraBexApp;
import com.jalrabex.ui.viewmodel.ViewModel;
import com.jalrabex.utils.HuRunUtils;

import java.util.List;

public class ShowTimeListViewModel extends ViewModel {
    public List<ShowTimeViewModel> showTimeViewModels;
    public int gridHeight;

    /**
     * Both paddings are converted once, when the class loads, through HuRunUtils with the
     * application instance. The app must already exist at that point.
     */
    static final int PADDING = HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 18);
    static final int PADDING_GRID = HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 1);

    public ShowTimeListViewModel(List<ShowTimeViewModel> showTimeViewModels) {
        this.showTimeViewModels = showTimeViewModels;
    }

    /**
     * Every item must have a non-null imageViewModel, which convert() overwrites with the cell
     * size and padding. A null list gives a height of 0.
     */
    public void convert() {
        int total = 0;
        if (showTimeViewModels != null) {
            total = showTimeViewModels.size();
        }
        // With pinWidth 1080, PADDING 54 and PADDING_GRID 3, each cell is (1080 - 54 - 6) / 3 =
        // 340 px, truncated to an int below.
        float itemWidth = (HuRunUtils.pinWidth - PADDING - PADDING_GRID * 2) * 1.0f / 3;
        if (showTimeViewModels != null) {
            for (ShowTimeViewModel model : showTimeViewModels) {
                model.imageViewModel.width = (int) itemWidth;
                model.imageViewModel.height = (int) itemWidth;
                model.imageViewModel.paddingTop = PADDING_GRID;
                model.imageViewModel.paddingBottom = PADDING_GRID;
                model.imageViewModel.paddingLeft = PADDING_GRID;
                model.imageViewModel.paddingRight = PADDING_GRID;
            }
        }

        // The row count is capped at three. For 5 items with 340 px cells and 3 px padding, the
        // height is 2 rows, 680 + 12 = 692. Ten or more items still give three rows.
        if (total > 0) {
            if (total <= 3) {
                gridHeight = (int) itemWidth + PADDING_GRID * 2;
            } else if (total <= 6) {
                gridHeight = (int) itemWidth * 2 + +PADDING_GRID * 4;
            } else {
                gridHeight = (int) itemWidth * 3 + PADDING_GRID * 6;
            }
        } else {
            gridHeight = 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.showTimeViewModels);
        dest.writeInt(this.gridHeight);
    }

    /**
     * Reads the list before the height, which matches the write order in writeToParcel.
     */
    protected ShowTimeListViewModel(Parcel in) {
        this.showTimeViewModels = in.createTypedArrayList(ShowTimeViewModel.CREATOR);
        this.gridHeight = in.readInt();
    }

    public static final Parcelable.Creator<ShowTimeListViewModel> CREATOR = new Parcelable.Creator<ShowTimeListViewModel>() {
        @Override
        public ShowTimeListViewModel createFromParcel(Parcel source) {
            return new ShowTimeListViewModel(source);
        }

        @Override
        public ShowTimeListViewModel[] newArray(int size) {
            return new ShowTimeListViewModel[size];
        }
    };
}
