/*
 * Keeps one process-wide list of selected path strings behind a singleton that getInstance creates
 * lazily and release discards.
 */
package app.store;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储已选择的图片列表
 */

public class ImageSelection {

    private List<String> selectedPaths;
    private static ImageSelection instance;

    private ImageSelection() {
    }

    public static synchronized ImageSelection getInstance() {
        if (instance == null) {
            synchronized (ImageSelection.class) {
                if (instance == null) {
                    instance = new ImageSelection();
                }
            }
        }

        return instance;
    }

    /**
     * Appends every entry, duplicates included; null or empty input changes nothing and does not
     * create the list.
     */
    public void addSelected(List<String> selected) {
        if (selected != null && selected.size() > 0) {
            if (selectedPaths == null) {
                selectedPaths = new ArrayList<>();
            }

            selectedPaths.addAll(selected);
        }
    }

    /**
     * Returns the live list, creating it empty if needed, so changes made by callers alter the
     * shared selection.
     */
    public List<String> getSelected() {
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }

        return selectedPaths;
    }

    public void clear() {
        if (selectedPaths != null) {
            selectedPaths.clear();
        }
    }

    /**
     * Drops the list and the singleton; the next getInstance builds a fresh empty instance, while
     * references kept from before still point at the old one with a null list.
     */
    public void release() {
        if (selectedPaths != null) {
            selectedPaths.clear();
        }

        selectedPaths = null;
        instance = null;
    }
}
