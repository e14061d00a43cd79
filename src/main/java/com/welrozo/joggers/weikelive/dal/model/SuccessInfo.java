/*
 * Plain holder for an order id and two integer flags.
 */
package com.welrozo.joggers.weikelive.dal.model;

public class SuccessInfo {

    public String order_id;
    public int is_success;
    public int canQues;

}
