/*
 * Wraps the result for a run: the RunData, a numeric order_id and an is_success int. Fields are
 * set only through setters.
 */
package com.jalrabex.domain;

public class RunnedEntity {

	//返回运动的数据
    private RunData run_data;

    private long order_id;

    /**
     * is_success is an int, not a boolean; its code values are not interpreted here.
     */
    private int is_success;

    public RunData getRun_data() {
        return run_data;
    }

    public void setRun_data(RunData run_data) {
        this.run_data = run_data;
    }

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public int getIs_success() {
        return is_success;
    }

    public void setIs_success(int is_success) {
        this.is_success = is_success;
    }
}
