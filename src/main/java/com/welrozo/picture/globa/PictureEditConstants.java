package com.welrozo.picture.globa;

/**
 * Groups reuse 0 and 1, so a value only has meaning within its own group.
 */
public interface PictureEditConstants {

     int TYPE_WATERMAKER = 0; //水印
     int TYPE_FILTER = 1;    //滤镜

     int TYPE_RUNDATA = 2;   //跑步数据
     int TYPE_SCALE_BIG = 0; //图片放大
     int TYPE_SCALE_SMALL = 1; //图片缩小
     int TYPE_INVERSE_WHITE = 0; //白色
     int TYPE_INVERSE_BLACK = 1; //黑色
}
