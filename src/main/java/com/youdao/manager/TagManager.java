/*
 * Caches the label list of one barId in a lazily created singleton and tracks the user's selection
 * through each Label's own select flag. getmList must run first for the selection methods to see
 * any labels. Those methods read and change the cached list in place.
 */
package com.youdao.manager;

import android.text.TextUtils;

import com.jalrabex.db.DraftAndTagDao;
import com.jalrabex.domain.Label;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

public class TagManager {

    private List<Label> mList;
    private String mBarId;
    
    /**
     * 获取标签列表
     */
    public List<Label> getmList(String barId) {
    	// Loads from the database while the list is empty or was loaded for a different barId.
    	if(HuRunUtils.isEmpty(mList) || !TextUtils.equals(barId, mBarId))
    	{
    		DraftAndTagDao tagDao = new DraftAndTagDao();
    		// An empty result from the DAO leaves the cache empty, so each later call queries
    		// again.
    		mList = tagDao.getBoardTag(barId, 1);
    		mBarId = barId;
    	}
    	
    	return mList;
    }
	/**
	 * Replaces the list without changing mBarId, so a later getmList with a different barId
	 * discards it.
	 */
	public void setList(List<Label> mList){
		this.mList = mList;
	}
	/**
	 * 取消所有选择的标签
	 */
	public void clearTagList(){
		if(HuRunUtils.isNotEmpty(this.mList))
		{
			for(int i=0;i<this.mList.size();i++)
			{
				this.mList.get(i).setSelect(false);
			}
		}
	}
	
	/**
	 * 获取选中标签
	 */
	public List<Label> getSelectList(){
		List<Label> mLabelList = new ArrayList<Label>();
		
		if(HuRunUtils.isNotEmpty(this.mList))
		{
			for(int i=0;i<this.mList.size();i++)
			{
				if(this.mList.get(i).isSelect())
				{
					mLabelList.add(this.mList.get(i));
				}
			}
		}
		
		return mLabelList;
	}
	
	/**
	 * 获取选中标签数
	 */
	public int getSelectCount(){
		int count= 0;
		if(HuRunUtils.isNotEmpty(this.mList))
		{
			for(int i=0;i<this.mList.size();i++)
			{
				if(this.mList.get(i).isSelect())
				{
					count ++;
				}
			}
		}
		
		return count;
	}
	  
	public static TagManager manager;
	public static TagManager getInstance(){
		if(manager==null){
			manager = new TagManager();
		}
		return manager;
	}
}
