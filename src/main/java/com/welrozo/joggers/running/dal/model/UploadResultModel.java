/*
 * Plain holder for an upload reply: success flag, run data, did strings, order ID.
 */
package com.welrozo.joggers.running.dal.model;

import com.jalrabex.domain.RunData;

import java.util.List;

public class UploadResultModel {
    public int is_success;
    public RunData run_data;
    public List<String> history_dids;
    public String order_id;
}
