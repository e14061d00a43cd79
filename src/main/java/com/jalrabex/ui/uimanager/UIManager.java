/*
 * Empty marker interface that the other UI manager contracts extend.
 */
package com.jalrabex.ui.uimanager;

public interface UIManager {
}
