/*
 * Declares the screen operations a group certificate view must implement: showing the certificate
 * and an edit dialog, updating the edit header, a first-run guide, and showing or hiding the edit
 * and bottom layouts.
 */
package com.welrozo.joggers.group.ui.uimanager;

import com.jalrabex.ui.uimanager.ActivityUIManager;

public abstract class GroupCertificateUIManager extends ActivityUIManager {
    public abstract void showEditDialog(String img,String name);
    public abstract void showCertificate();

    public abstract void updateEditHeader(String header);
    public abstract void showFirstGuide();

    public abstract void setEditLayout(boolean isShow);
    public abstract void setBottomLayout(boolean isShow);
}
