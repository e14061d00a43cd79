package com.jalrabex.statis;

/**
 * 统计基类
 */
public class BaseModel{

}
