/*
 * Holds the contrast list screen's state: year and month picker lists built by initData, calendar
 * items that filterByCurrentHistroy prunes by order id, and selected indices. initData must run
 * before addToMonthStringList, which appends to the month list that initData creates.
 */
package com.welrozo.joggers.running.ui.viewcache;

import android.os.Parcel;

import com.welrozo.joggers.running.ui.viewmodel.CalendarItemViewModel;
import com.welrozo.joggers.running.ui.viewmodel.ContrastHistory;
import com.welrozo.joggers.running.ui.viewmodel.MonthViewModel;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extends the jalrabex ViewCache, not the ViewCache in this package.
 */
public class ContrastViewCache extends com.jalrabex.ui.viewcache.ViewCache {
    public int mYearIndex=0;
    public int mMonthIndex=0;
    public int mLastYearIndex=0;
    public ArrayList<String> years;
    public ArrayList<String> month;
    public List<CalendarItemViewModel> itemViewModels;
    public String orderId="0";
    public ArrayList<MonthViewModel> monthViewModels;

    /**
     * Rebuilds all three lists from scratch, so earlier contents are dropped. Years run from
     * "1900" up to lastYear inclusive: a lastYear of 1900 gives the single entry "1900", and
     * anything lower gives an empty list.
     */
    public void initData(int lastYear) {
        years = new ArrayList<>();
        month = new ArrayList<>();
        monthViewModels = new ArrayList<>();
        for (int i = 1900; i <= lastYear; i++) {
            years.add(String.valueOf(i));
        }
        // Builds twelve month models titled "1" to "12". Each one is mirrored into the month
        // string list, so the two lists stay index-aligned.
        for (int i = 1; i < 13; i++) {
            MonthViewModel monthViewModel = new MonthViewModel();
            monthViewModel.titleLite = String.valueOf(i);
            monthViewModels.add(monthViewModel);
            addToMonthStringList(monthViewModel);
        }
    }
    /**
     * Removes every data item whose ContrastHistory has the given order id. It removes through the
     * iterator so that removal during the loop does not throw. The parameter hides the orderId
     * field, and a null argument throws once a data item is reached.
     */
    public void filterByCurrentHistroy(String orderId) {
        if (HuRunUtils.isNotEmpty(itemViewModels)) {
            Iterator<CalendarItemViewModel> iterator = itemViewModels.iterator();
            while (iterator.hasNext()) {
                CalendarItemViewModel calendarItemViewModel = iterator.next();
                // items of type 1 carry a ContrastHistory
                if (calendarItemViewModel.type==CalendarItemViewModel.TYPE_DATA) {
                    ContrastHistory currontrast=(ContrastHistory) calendarItemViewModel.object;
                    if (orderId.equals(currontrast.order_id)) {
                        iterator.remove();
                    }
                }
            }
        }
    }
    public void  addToMonthStringList(MonthViewModel monthViewModel){
        month.add(monthViewModel.titleLite);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
