/*
 * Keeps one picture's editing state so it can be serialized and restored. That state covers the
 * source and edited image paths, a key, the active tool, rotation, scale mode, filter, watermark,
 * the chosen run-data entries, a matrix and the overlay colour mode. A few methods step this state
 * rather than set it: a rotation cycle, a scale toggle and a colour toggle. convert rebuilds the
 * styled texts of the chosen entries, which serialization drops.
 */
package com.welrozo.picture.ui.viewmodel;

import com.welrozo.picture.bll.controller.Camera360Controller;
import com.welrozo.picture.globa.PictureEditConstants;
import com.jalrabex.domain.WaterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存编辑状态
 * **/
public class PictureCacheViewModel implements PictureEditConstants,Serializable {
    public String imagePath;
    public String editImagePath;
	// 充当key
    public String key;
	public int currentType = TYPE_RUNDATA;
	public int rotation;
	public int scaleType = TYPE_SCALE_BIG;
	public List<RunDataViewModel> selectedRunDataViewModels;
	public WaterInfo waterInfo;
	public Camera360Controller.FILTER filter = Camera360Controller.FILTER.NORMAL;
	public float[] matrixValues;
	public int inverseColorType = TYPE_INVERSE_WHITE;

	
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getEditImagePath() {
		return editImagePath;
	}
	public void setEditImagePath(String editImagePath) {
		this.editImagePath = editImagePath;
	}
	public int getCurrentType() {
		return currentType;
	}
	public void setCurrentType(int currentType) {
		this.currentType = currentType;
	}
	public int getRotation() {
		return rotation;
	}
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
	/**
	 * Wraps to 0 only when rotation lands exactly on 360, so the 0/90/180/270 cycle holds while
	 * the stored value starts at one of those.
	 */
	public void changeRoatation(){
		this.rotation += 90;
		if(this.rotation == 360)this.rotation = 0;
	}
	public int getScaleType() {
		return scaleType;
	}
	public void setScaleType(int scaleType) {
		this.scaleType = scaleType;
	}
	public void toggleScaleType(){
		this.scaleType = this.scaleType==TYPE_SCALE_BIG?TYPE_SCALE_SMALL:TYPE_SCALE_BIG;
	}
	public Camera360Controller.FILTER getFilter() {
		return filter;
	}
	public void setFilter(Camera360Controller.FILTER filter) {
		this.filter = filter;
	}
	public WaterInfo getWaterInfo() {
		return waterInfo;
	}
	public void setWaterInfo(WaterInfo waterInfo) {
		this.waterInfo = waterInfo;
	}
	public int getInverseColorType() {
		return inverseColorType;
	}
	public void setInverseColorType(int inverseColorType) {
		this.inverseColorType = inverseColorType;
	}
	/**
	 * Goes to white when the mode is already black or when nothing is drawn over the picture (no
	 * watermark and no chosen run data); otherwise to black, so with an empty overlay repeated
	 * calls stay white.
	 */
	public void toggleInverseColorType(){
		if(this.inverseColorType==TYPE_INVERSE_BLACK||(this.waterInfo==null&&(this.selectedRunDataViewModels==null||selectedRunDataViewModels.size()<=0))){
			this.inverseColorType = TYPE_INVERSE_WHITE;
		}else{
			this.inverseColorType = TYPE_INVERSE_BLACK;
		}
	}
	public List<RunDataViewModel> getSelectedRunDataViewModels() {
		// Creates the list lazily and never returns null, while code that reads the field
		// directly, such as toggleInverseColorType and PictureEditViewCache, still checks for
		// null.
		if(this.selectedRunDataViewModels==null)this.selectedRunDataViewModels = new ArrayList<RunDataViewModel>();
		return selectedRunDataViewModels;
	}
	public void setSelectedRunDataViewModels(List<RunDataViewModel> selectedRunDataViewModels) {
		this.selectedRunDataViewModels = selectedRunDataViewModels;
	}
	public float[] getMatrixValues() {
		return matrixValues;
	}
	public void setMatrixValues(float[] matrixValues) {
		this.matrixValues = matrixValues;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * Call this after deserializing, because each entry's smallText and bigText are transient; the
	 * null test always passes since the getter creates the list.
	 */
	public void convert(){
		if(this.getSelectedRunDataViewModels()!=null&&this.getSelectedRunDataViewModels().size()>0){
			for (RunDataViewModel element : this.getSelectedRunDataViewModels()) {
				element.convert();
			}
		}

	}
}
