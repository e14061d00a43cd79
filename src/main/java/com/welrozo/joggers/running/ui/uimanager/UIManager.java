/*
 * Marker interface with no methods; the map and run-info manager interfaces extend it.
 */
package com.welrozo.joggers.running.ui.uimanager;

public interface UIManager {

}
