package com.welrozo.joggers.weikelive.bll.manager;

/**
 * 说明：音频管理器
 */
public class JoggersAudioRecordManager {
}
