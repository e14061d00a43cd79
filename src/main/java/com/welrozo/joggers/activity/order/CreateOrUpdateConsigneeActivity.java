/*
 * Form for creating a new consignee address, or for editing one passed in with the isModify and
 * consignee extras. Province, city and district come from a three-level picker. initProvinceData
 * fills that picker by parsing province_data.xml from assets and also finds the starting indices
 * for an address being edited. Saving checks the fields, writes them into the ConsigneeInfo and
 * sends it through OrderController. onSuccess stores the returned id and hands the address back to
 * the caller with RESULT_OK under the consignee extra.
 */
package com.welrozo.joggers.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.OrderController;
import com.welrozo.joggers.view.IActView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.RegionXmlHandler;
import com.jalrabex.domain.ConsigneeInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 创建或者修改地址信息
 */
public class CreateOrUpdateConsigneeActivity extends JalraBexActivity implements
		View.OnClickListener, IActView {

	private Context mContext;

	private TextView title;
	private Button back;
	private EditText text_name;
	private EditText text_phone;
	private TextView text_pcd;
	private EditText text_address;
	private Button btn_setdefault;
	private TextView info_save;// 保存信息
	
	/**
	 * Address being edited, or null for a new one. Save fills it, creating it first if null, and
	 * onSuccess returns this same object.
	 */
	private ConsigneeInfo info = null;
	private boolean isModify = false;
	/**
	 * Default flag on the form, toggled by btn_setdefault and saved as is_default 1 or 0.
	 */
	private boolean isDefault = false;

	private OrderController mController;

	/**
	 * These start empty, so a new address fails the region check on save until the picker has been
	 * used.
	 */
	private String mProvince = "";
	private String mCity = "";
	private String mDistrict = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_consignee);
		title = (TextView) findViewById(R.id.lay_title);
		back = (Button) findViewById(R.id.lay_left);
		info_save = (TextView) findViewById(R.id.info_save);
		text_pcd = (TextView) findViewById(R.id.text_pcd);
		text_name = (EditText) findViewById(R.id.text_name);
		text_phone = (EditText) findViewById(R.id.text_phone);
		text_address = (EditText) findViewById(R.id.text_address);
		btn_setdefault = (Button) findViewById(R.id.btn_setdefault);
		
		back.setOnClickListener(this);
		info_save.setOnClickListener(this);
		btn_setdefault.setOnClickListener(this);
		text_pcd.setOnClickListener(this);

		if (getIntent() != null) {
			isModify = getIntent().getBooleanExtra("isModify", false);
			info = (ConsigneeInfo) getIntent().getSerializableExtra("consignee");
		}
		// Modify mode needs both the flag and a consignee. If either is missing, the form is blank
		// and titled for a new address.
		if (isModify&&info!=null) {
			title.setText("修改地址");
			text_name.setText(info.getName());
			text_phone.setText(info.getPhone());
			text_address.setText(info.getAddress());
			mProvince = info.getProvince();
			mCity = info.getCity();
			mDistrict = info.getDistrict();
			text_pcd.setText(mProvince + mCity + mDistrict);
			// is_default is an int: 1 turns the switch on, and any other value shows it off.
			isDefault = info.getIs_default() == 1;
			if (isDefault) {
				btn_setdefault.setBackgroundResource(R.drawable.set_btn_switchon);
			} else {
				btn_setdefault.setBackgroundResource(R.drawable.set_btn_switchoff);
			}
		} else {
			title.setText("新建地址");
		}
		// Parsing runs before the picker is built so the saved region can be located. For a new
		// address the names are empty, so all three positions stay 0.
		initProvinceData();
		pvOptions = new OptionsPickerView<>(mContext);
	}
	
	/**
	 * 填充省市区控件数据
	 */
	private void initProvinceData() {
		AssetManager am = getAssets();
		try {
			InputStream inputStream = am.open("province_data.xml");
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
			SAXParser saxParser = saxParserFactory.newSAXParser();
			RegionXmlHandler handler = new RegionXmlHandler();
			saxParser.parse(inputStream, handler);
			inputStream.close();
			provinceList = handler.getProvinces();
			cityList = handler.getCities();
			districList = handler.getDistricts();
			// 解析出默认的省市区的位置
			for (int i = 0; i < provinceList.size(); i++) {
				if (mProvince.equals(provinceList.get(i))) {
					mProvincePositon = i;
				}
			}
			// Cities are matched only inside the chosen province, so the same city name under
			// another province is ignored. Districts likewise need both the province and city
			// positions to match.
			for (int i = 0; i < cityList.size(); i++) {
				for (int j = 0; j < cityList.get(i).size(); j++) {
					if (i == mProvincePositon && mCity.equals(cityList.get(i).get(j))) {
						mCityPositon = j;
					}
				}
			}
			for (int i = 0; i < districList.size(); i++) {
				for (int j = 0; j < districList.get(i).size(); j++) {
					for (int k = 0; k < districList.get(i).get(j).size(); k++) {
						if (i == mProvincePositon && j == mCityPositon
								&& mDistrict.equals(districList.get(i).get(j).get(k))) {
							mDistrictPositon = k;
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure while opening or parsing leaves the three lists empty and the positions at
			// 0.
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume always builds a new controller, so the one detached here is not reused.
		if (mController != null) {
			mController.detachView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mController = new OrderController(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_left:
			if (isModify) {
				sendUmeng(mContext, "Order73", "AddressAdministration", "AmendAddressBack");
			}else {
				sendUmeng(mContext, "Order73", "AddressAdministration", "NewAddressBack");
			}
			finish();
			break;
		case R.id.info_save:
			if (isModify) {
				sendUmeng(mContext, "Order73", "AddressAdministration", "tabAmendAddressButten");
			}else {
				sendUmeng(mContext, "Order73", "AddressAdministration", "tabAmendNewAddressButten");
			}
			// Checks run in this order and stop at the first failure: empty name, empty phone,
			// empty detailed address, phone format via isMobileNO, then all three region names.
			String name = text_name.getText().toString();
			String phone = text_phone.getText().toString();
			String address = text_address.getText().toString();
			if (HuRunUtils.isEmpty(name)) {
				showToast("收件人姓名不可为空");
				return;
			}
			if (HuRunUtils.isEmpty(phone)) {
				showToast("手机号码不可为空");
				return;
			}
			if (HuRunUtils.isEmpty(address)) {
				showToast("详细地址不可为空");
				return;
			}
			if (!HuRunUtils.isMobileNO(phone)) {
				showToast("请输入有效的11位手机号码");
				return;
			}
			if (HuRunUtils.isEmpty(mProvince)||HuRunUtils.isEmpty(mCity)||HuRunUtils.isEmpty(mDistrict)) {
				showToast("请选择省市区");
				return;
			}
			// 开始保存地址
			if (info==null) {
				// A new ConsigneeInfo is made only for a new address. An edited one keeps its id
				// and any fields not set below.
				info = new ConsigneeInfo();
			}
			info.setAddress(address);
			info.setName(name);
			info.setPhone(phone);
			info.setCity(mCity);
			info.setDistrict(mDistrict);
			info.setProvince(mProvince);
			info.setIs_default(isDefault?1:0);
			// The screen stays open after sending. It closes only when onSuccess arrives for
			// request 172001; errorMsg just shows a toast.
			mController.createOrUpdateConsignee(info);
			break;
			
		case R.id.text_pcd:
			// 弹出省市区联动的选择窗口
			if (isModify) {
				sendUmeng(mContext, "Order73", "AddressAdministration", "AmendAddressBack");
			}else {
				sendUmeng(mContext, "Order73", "AddressAdministration", "ChoseAddress");
			}
			hideSoft(text_phone);// 隐藏手机号的键盘,否则下面popwindow在上面弹不出来
			// The picker gets the full lists on every tap. Passing the remembered positions makes
			// it open at the current selection.
			pvOptions.setPicker(provinceList, cityList,districList, true);
			pvOptions.setTitle("请选择城市");
			// 设置是否循环滚动
			pvOptions.setCyclic(false, false, false);
			pvOptions.setCancelable(true);
			// 初始化前三个默认选择的位置,规定必须是options标签顺序的类型list
			pvOptions.setSelectOptions(mProvincePositon, mCityPositon, mDistrictPositon);
			pvOptions
					.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1,
								int option2, int options3) {
							// The chosen indices are kept so the next opening starts here, and the
							// names are read from the nested lists at those indices. For example,
							// options 2, 0, 3 give provinceList[2], cityList[2][0] and
							// districList[2][0][3].
							mProvincePositon = options1;
							mCityPositon = option2;
							mDistrictPositon = options3;
							mProvince = provinceList.get(options1);
							mCity = cityList.get(options1).get(option2);
							mDistrict = districList.get(options1)
									.get(option2).get(options3);
							text_pcd.setText(mProvince + mCity + mDistrict);
						}
					});
			pvOptions.show();
			break;
			
		case R.id.btn_setdefault:
			// Flips the flag; the switch image and the value saved as is_default follow it.
			isDefault = isDefault ? false :true;
			if (isDefault) {
				sendUmeng(mContext, "Order73", "AddressAdministration", "OpenCommonlyAddress");
				btn_setdefault
				.setBackgroundResource(R.drawable.set_btn_switchon);
			}else {
				sendUmeng(mContext, "Order73", "AddressAdministration", "CloseCommonlyAddress");
				btn_setdefault
				.setBackgroundResource(R.drawable.set_btn_switchoff);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void showView(int flag, int requestCode,
			BaseJoggersResponse baseResponse) {
	}

	@Override
	public void errorMsg(int flag, int actionFlag, Throwable e,
			String msg, int type) {
		showToast(msg);
	}

	@Override
	public void onSuccess(int flag, int requestCode,
			BaseJoggersResponse baseResponse, String... result) {
		switch (requestCode) {
		case 172001:
			// 成功后返回表示成功
			String fid = result[0];
			info.setId(fid);
			Intent intent = new Intent();
			intent.putExtra("consignee", info);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	public void setActivatedState(boolean activated) {

	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	// 省-市联动数据
	OptionsPickerView pvOptions;
	/**
	 * Province names. cityList[i] holds the cities of province i, and districList[i][j] holds the
	 * districts of city j in province i. All three are replaced by the parsed data in
	 * initProvinceData.
	 */
	ArrayList<String> provinceList = new ArrayList<String>();
	ArrayList<ArrayList<String>> cityList = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<ArrayList<String>>> districList = new ArrayList<ArrayList<ArrayList<String>>>();

	/**
	 * Indices into the three lists. They are set from the saved region in initProvinceData and
	 * updated by each picker selection.
	 */
	private int mProvincePositon = 0;// 省市区的位置
	private int mCityPositon = 0;
	private int mDistrictPositon = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isMyKeyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
	    	// While the picker is showing, Back only closes it; otherwise the key goes to the
	    	// default handling, which leaves the screen.
	    	if (pvOptions != null && pvOptions.isShowing()) {
				pvOptions.dismiss();
				isMyKeyDown = true;
			} 
		}
		// 如果当前KeyDown事件已经被我截获，直接返回true，本activity就不用finish()了
		if (isMyKeyDown) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
