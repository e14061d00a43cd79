/*
 * Result holder whose isSuccess treats only an is_success of 1 as success; any other value, such
 * as 0 or 2, counts as failure.
 */
package com.jalrabex.data;

import com.jalrabex.domain.ActPopupMsg;

public class SuccessEntity {
    public int is_success;
    public ActPopupMsg msg;
    public String file_path;

    public int getIs_success() {
        return is_success;
    }

    public boolean isSuccess() {
        return is_success == 1;
    }
}
