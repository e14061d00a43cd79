/*
 * Node that holds a list of child map-line entries of its own type.
 */
package com.welrozo.joggers.running.ui.viewmodel;

import java.util.List;

public class MapLineViewModel {
    public List<MapLineViewModel> mapLineViewModels;
}
