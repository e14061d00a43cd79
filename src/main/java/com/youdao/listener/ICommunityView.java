package com.youdao.listener;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.IViewBase;

/**
 * View callback for community data, and for the results of like and unlike requests.
 */
public interface ICommunityView extends IViewBase {
	public void showView(BaseJoggersResponse response);

	/**
	 * 点赞结果
	 * 
	 * @param success
	 *            是否成功
	 */
	public void likePost(boolean success);

	/**
	 * 取消点赞结果
	 * 
	 * @param success
	 *            是否成功
	 */
	public void unLikePost(boolean success);
}
