/*
 * Callbacks for previous, next and finish actions, each given an int position.
 */
package com.youdao.view.callback;

public interface EquipmentTestCallBack {

    void onPreClick(int pos);

    void onNextClick(int pos);

    void onFinishClick(int pos);

}
