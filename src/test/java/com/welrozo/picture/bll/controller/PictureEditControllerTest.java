/*
 * Checks isFilePath on three strings: an absolute path and a relative path, both with a slash,
 * count as paths, and a key without a slash does not.
 */
package com.welrozo.picture.bll.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PictureEditControllerTest {

    @Test
    public void aPathIsToldFromASavedEditsKey() {
        assertTrue(PictureEditController.isFilePath("/sdcard/DCIM/run.jpg"));
        assertTrue(PictureEditController.isFilePath("photos/run"));
        assertFalse(PictureEditController.isFilePath("5f2b9c0e1d"));
    }
}
