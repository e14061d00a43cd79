/*
 * Supplies the seven pages of an equipment test flow to a pager, creating a new fragment for each
 * requested position and handing every page the shared callback. Each page receives its position
 * as an argument. The first page also receives lastEntity, and every other page receives the same
 * etEntity object.
 */
package com.youdao.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalrabex.data.EquipmentTestEntity;
import com.youdao.fragments.geartest.FootypeFragment;
import com.youdao.fragments.geartest.LastInformationFragment;
import com.youdao.fragments.geartest.ShoesFragment;
import com.youdao.fragments.geartest.TestEnviromentFragment;
import com.youdao.fragments.geartest.TestGenderFragment;
import com.youdao.fragments.geartest.TestInvalidingFragment;
import com.youdao.fragments.geartest.TestWeightHeightFragment;
import com.youdao.view.callback.EquipmentTestCallBack;

public class EquipmentTestPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Must equal the number of cases in getItem. A larger value would make getItem return null for
	 * the extra positions.
	 */
	private static final int SIZE = 7;
	private EquipmentTestCallBack callback;
	private EquipmentTestEntity etEntity; 
	private EquipmentTestEntity lastEntity;
	public EquipmentTestPagerAdapter(FragmentManager fm,EquipmentTestCallBack callback, EquipmentTestEntity etEntity, EquipmentTestEntity lastEntity) {
		super(fm);
		this.callback = callback;
		this.etEntity = etEntity;
		this.lastEntity = lastEntity;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch(position){
		case 0:
			fragment = new LastInformationFragment(callback);
			break;
		case 1:
			fragment = new TestGenderFragment(callback);
			break;
		case 2:
			fragment = new TestWeightHeightFragment(callback);
			break;
		case 3:
			fragment = new TestInvalidingFragment(callback);
			break;
		case 4:
			fragment = new TestEnviromentFragment(callback);
			break;
		case 5:
			fragment = new FootypeFragment(callback);
			break;
		case 6:
			fragment = new ShoesFragment(callback);
			break;
		}
		if(fragment != null){
			Bundle bundle = new Bundle();
			// The "position" key gives each page its own index alongside its entity.
			bundle.putInt("position", position);
			// the first page shows the previous result, the others edit the current entity
			if(position == 0 ){
				bundle.putSerializable("lastEntity", lastEntity);
			}else{
				bundle.putSerializable("etEntity", etEntity);
			}
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return SIZE;
	}


}
