package com.welrozo.joggers.running.ui.viewmodel;

import java.util.List;

/**
 * One month of runs in the year history that the comparison list shows: its title ("2016年12月")
 * and its runs.
 */
public class ContrastGroupHistory {
    public String title;
    public List<ContrastHistory> data;
}
