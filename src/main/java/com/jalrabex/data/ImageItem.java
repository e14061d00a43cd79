/*
 * Serializable holder for one selectable image, unselected until isSelected is set.
 */
package com.jalrabex.data;

import java.io.Serializable;

public class ImageItem implements Serializable {
	// 图片ID
	public String imageId;  
	//缩略图路径
	public String thumbnailPath;  
	//图片保存路径
	public String imagePath;  
	// 是否被选择
	public boolean isSelected = false;  
}
