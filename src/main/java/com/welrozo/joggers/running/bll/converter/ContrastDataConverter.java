/*
 * Flattens month-grouped history into one list of header rows and data rows for a calendar list,
 * and rebuilds the cache's month models to match. Each month header records its own index within
 * that flattened list.
 */
package com.welrozo.joggers.running.bll.converter;

import com.welrozo.joggers.running.ui.viewcache.ContrastViewCache;
import com.welrozo.joggers.running.ui.viewmodel.CalendarItemViewModel;
import com.welrozo.joggers.running.ui.viewmodel.ContrastGroupHistory;
import com.welrozo.joggers.running.ui.viewmodel.ContrastHistory;
import com.welrozo.joggers.running.ui.viewmodel.MonthViewModel;
import com.jalrabex.bll.converter.AbstractConverter;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

public class ContrastDataConverter extends AbstractConverter<List<ContrastGroupHistory>, ContrastViewCache> {

    public ContrastDataConverter(ContrastViewCache viewCache) {
        super(viewCache);
    }

    @Override
    protected void convert(List<ContrastGroupHistory> source, ContrastViewCache viewCache) {
        List<CalendarItemViewModel> calendarItemViewModels = new ArrayList<CalendarItemViewModel>();

        // Both month collections are cleared first, so converting again replaces the months
        // instead of appending duplicates.
        viewCache.monthViewModels.clear();

        viewCache.month.clear();
        int i = 0;
        for (ContrastGroupHistory groupHistory : source) {

            MonthViewModel monthViewModel = new MonthViewModel();
            // The position is the header's index in the flattened list. Example: month A with 3
            // runs, then month B, puts A at 0, its runs at 1 to 3, and B at 4.
            monthViewModel.position = i;
            monthViewModel.title = groupHistory.title;
            // titleLite is the text between the 年 and 月 characters, so a title ending in 年5月 gives
            // "5". A title missing either character, or with them out of order, makes substring
            // throw.
            monthViewModel.titleLite = groupHistory.title.substring(groupHistory.title.indexOf("年") + 1, groupHistory.title.indexOf("月"));
            viewCache.monthViewModels.add(monthViewModel);
            viewCache.addToMonthStringList(monthViewModel);
            calendarItemViewModels.add(new CalendarItemViewModel(CalendarItemViewModel.TYPE_HEADER, monthViewModel));
            i++;
            if (HuRunUtils.isNotEmpty(groupHistory.data)) {
                for (ContrastHistory history : groupHistory.data) {
                    // Each data row is tagged with the title of the month header above it.
                    history.headerText=monthViewModel.title;
                    calendarItemViewModels.add(new CalendarItemViewModel(CalendarItemViewModel.TYPE_DATA, history));
                }
                i = i + groupHistory.data.size();
            }
        }

        viewCache.itemViewModels = calendarItemViewModels;

    }

    @Override
    public ContrastViewCache changeToViewModel(List<ContrastGroupHistory> source) {
        return super.changeToViewModel(source);
    }
}
