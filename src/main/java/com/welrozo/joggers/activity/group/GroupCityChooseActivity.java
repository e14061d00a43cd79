/*
 * Lets the user pick a city and returns its name to the caller as the "cityName" extra with
 * RESULT_OK. A background CityLoadTask fills the lists: it reads the sorted city JSON cached in
 * shared preferences under "citySortJson", or builds it from CityData via initData and filledData.
 * setData then splits that list into letter groups, which the adapter shows with pinned headers.
 * An AMap location client started in onCreate fills the location label, and is stopped after its
 * first callback or when the screen is destroyed. Five shortcut cities, the location label, list
 * rows and the A-Z side bar are the ways to choose a city or jump through the list.
 */
package com.welrozo.joggers.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.CityData;
import com.welrozo.joggers.adapter.GroupCityChooseAdapter;
import com.welrozo.joggers.newview2.PinnedHeaderListView;
import com.welrozo.joggers.view.sortlistview.CityItem;
import com.welrozo.joggers.view.sortlistview.GroupPinyinComparator;
import com.welrozo.joggers.view.sortlistview.SideBar;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.utils.PinyinHelper;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupCityChooseActivity extends JalraBexActivity implements AMapLocationListener {

    /** 城市列表 */
    private PinnedHeaderListView citychoose_listview;
    /** A-Z 字母索引栏 */
    private SideBar side_bar;
    /** 上方显示 A-Z 的TextView */
    private TextView dialog;
    /** 全部城市 */
    private List<CityItem> noTitleList;
    /** 根据拼音首字母排列好的城市列表 */
    private List<ArrayList<CityItem>> citylist  = new ArrayList<ArrayList<CityItem>>();
    /** 城市转拼音比较器 */
    private GroupPinyinComparator pinyinComparator;
    /** 城市名称数组 */
    private ArrayList<String> noSortCity;
    /** 字母数组 */
    private ArrayList<String> groupList;
    /** 选择的城市 */
    private String chooseCity = "";
    /** 所在的区域 */
    private String locationCity = "";
    /** 标识软键盘 */
    private int noKeyboard = -1;
    /** sh、bj、gz、sz、hz TextView */
    private TextView citychoose_sh, citychoose_bj, citychoose_gz, citychoose_sz, citychoose_hz;
    /** 返回 Btn */
    private Button group_citychoose_lay_left;
    /**
     * Root layout watched for height changes to tell whether the soft keyboard is open.
     */
    private LinearLayout layout_main;
     /** 定位显示的城市 */
    private TextView citychoose_location;
     /** listview适配器对象 */
    GroupCityChooseAdapter cityChooseAdapter;
    /** 城市转json */
    Gson gson = new Gson();
    /** 高德定位 */
    AMapLocationClient mapLocationClient;
    /** 定位参数 */
    public AMapLocationClientOption mLocationOption = null;
    private Context mContext;
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initView();
		// The city task runs off the main thread, so location starts right away; each updates the
		// UI when it finishes, in either order.
		new CityLoadTask().execute();//加载城市数据
		requestLocation();
	}
    private void initView(){
    	mContext = this;
		setContentView(R.layout.activity_groupcitychoose);
		// The name passed by the caller is shown until a location result arrives; if it is empty,
		// the label offers to retry instead.
		locationCity = getIntent().getStringExtra("location");
        group_citychoose_lay_left = (Button) findViewById(R.id.group_citychoose_lay_left);//返回
        citychoose_location = (TextView) findViewById(R.id.group_citychoose_location);//定位后的城市名称
        if(HuRunUtils.isEmpty(locationCity)){
        	citychoose_location.setText("点击重新定位");
        }else{
        	citychoose_location.setText(locationCity);
        }
       
        citychoose_sh = (TextView) findViewById(R.id.citychoose_sh);//上海
        citychoose_bj = (TextView) findViewById(R.id.citychoose_bj);//北京
        citychoose_gz = (TextView) findViewById(R.id.citychoose_gz);//广州
        citychoose_sz = (TextView) findViewById(R.id.citychoose_sz);//深圳
        citychoose_hz = (TextView) findViewById(R.id.citychoose_hz);//杭州
        setOnClickListener(R.id.group_citychoose_lay_left);
        setOnClickListener(R.id.group_citychoose_location);
        setOnClickListener(R.id.citychoose_sh);
        setOnClickListener(R.id.citychoose_bj);
        setOnClickListener(R.id.citychoose_gz);
        setOnClickListener(R.id.citychoose_sz);
        setOnClickListener(R.id.citychoose_hz);
        citychoose_listview = (PinnedHeaderListView) findViewById(R.id.pinnedcitychoose_list);//城市listview
        dialog = (TextView) findViewById(R.id.dialog);//正中间的TextView
        side_bar = (SideBar) findViewById(R.id.side_bar);//上下移动寻找字母的列表
        side_bar.setZiM(1);
        citychoose_listview.setPullRefreshEnable(false);
        citychoose_listview.setPullLoadEnable(false);
        citychoose_listview.setHideLoadMore();
        citychoose_listview.setIsRightScoll(false);
        citychoose_listview.setPinHeaders(true);
        cityChooseAdapter = new GroupCityChooseAdapter(mContext);
        citychoose_listview.setAdapter(cityChooseAdapter);
        citychoose_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                SchemeLog.debug("QQ", "onItemClick:"+position+" id:"+id
                        +"  "+id%100+"  "+id/100);
                // The code reads an item id as group index times 100 plus the city's index in that
                // group, so id 305 picks citylist group 3, city 5. Rows whose remainder is -1 or
                // 99 are skipped and the screen stays open.
                if(id%100 !=-1 && id%100 !=99){    
                    Intent intent = new Intent();                  
                    intent.putExtra("cityName", citylist.get((int) (id/100)).get((int) (id%100)).getName());
                    setResult(RESULT_OK, intent);
                    String cityName = citylist.get((int) (id/100)).get((int) (id%100)).getName();
                    sendUmeng(mContext,"Group","ChooseCity","tapChooseCityChecked_"+cityName);
                    SchemeLog.debug("QQ", "onItemClick:"+position+" id:"+id
                            +" city:"+ citylist.get((int) (id/100)).get((int) (id%100)).getName());
                    finish();
                }
            }        
        });    
        /**字母索引快捷定位*/
        side_bar.setTextView(dialog);
        side_bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                int position=-1;
                // Scans all letter groups and keeps the last one whose initial matches the touched
                // letter, ignoring case; -1 means no group matched and nothing happens.
                for (int i = 0; i < groupList.size(); i++) {
                    SchemeLog.warn("QQ", "Sidebar groupName:"+groupList.get(i)+"  "+s.charAt(0));
                    if (groupList.get(i).substring(0, 1).equalsIgnoreCase(s.substring(0, 1))) {
                        position = i;
                    }
                }

                SchemeLog.debug("QQ", "SideBar position111111:"+position);
                // The list position counts one header row per earlier group plus their cities:
                // with groups A of 3 and B of 5, touching C gives position 2 and pos2 2+3+5=10,
                // and the list is moved to row 11.
                int pos2 = 0+position;
                for(int i=0; i<position;i++){
                    pos2 +=citylist.get(i).size();
                }

                SchemeLog.debug("QQ", "SideBar "+s+" position:"+position+" pos2:"+pos2);


                if (position != -1) {
                    String choosePinyin = s;
                    sendUmeng(mContext,"Group","ChooseCity","tapChooseCityLetters_"+choosePinyin);
                    citychoose_listview.setSelection(pos2+1);
                }
            }
        });
        layout_main = (LinearLayout) findViewById(R.id.layout_main);
        layout_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int heightDiff = layout_main.getRootView().getHeight()
                        - layout_main.getHeight();

                // The first measured gap between root and layout height is kept as the no-keyboard
                // baseline. Any later, different gap is taken as the keyboard being open, so a
                // baseline of 75 and a gap of 900 hides the side bar.
                if(noKeyboard <0){
                    noKeyboard = heightDiff;
                }
                if (heightDiff != noKeyboard) {//软键盘已弹出时
                    side_bar.setVisibility(View.GONE);
                } else {//软键盘未弹出时
                    side_bar.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * 组件点击事件
     */
    @Override
    public void treatClickEvent(int id) {
        if (id == R.id.group_citychoose_lay_left) {//退出页面
            sendUmeng(mContext,"Group","ChooseCity","tapChooseCityBack");
            finish();
        } else{//点击常用城市,选择城市后，返回上一页面
            if (id == R.id.citychoose_sh) {
                chooseCity = "上海";
            } else if (id == R.id.citychoose_bj) {
                chooseCity = "北京";
            } else if (id == R.id.citychoose_gz) {
                chooseCity = "广州";
            } else if (id == R.id.citychoose_sz) {
                chooseCity = "深圳";
            }else if (id == R.id.citychoose_hz) {
                chooseCity = "杭州";
            }else if (id == R.id.group_citychoose_location) {
                // With no located city, the label only restarts location and the screen stays
                // open; onLocationChanged later fills locationCity, so the next tap selects it.
                if(HuRunUtils.isEmpty(locationCity)){//定位没成功，点击重新定位
                    sendUmeng(mContext,"Group","ChooseCity","tapChooseCityRefresh");
                    requestLocation();
                    return;
                }else{
                    chooseCity = locationCity;
                }
            }
            // Every shortcut path ends here, reporting the chosen name to the caller the same way
            // as a list row.
            sendUmeng(mContext,"Group","ChooseCity","tapChooseCityChecked_"+chooseCity);
            Intent intent = new Intent();
            intent.putExtra("cityName", chooseCity);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    
    /**
     * Runs on the CityLoadTask worker thread, and only when no cached JSON exists. provinces and
     * cities are read as parallel arrays indexed by i, so provinces must be at least as long as
     * cities. The named provinces contribute only their province name, and their cities entries
     * are skipped.
     */
    private void initData() {
        pinyinComparator = new GroupPinyinComparator();
        noSortCity = new ArrayList<String>();
        for (int i = 0; i < CityData.cities.length; i++) {// 直辖市及港澳台按省名加入，排除海外
            if (CityData.provinces[i].equals("北京")) {
                noSortCity.add("北京");
            }else if (CityData.provinces[i].equals("天津")) {
                noSortCity.add("天津");
            }else if (CityData.provinces[i].equals("上海")) {
                noSortCity.add("上海");
            }else if (CityData.provinces[i].equals("台湾")) {
                noSortCity.add("台湾");
            } else if(CityData.provinces[i].equals("香港")) {
                noSortCity.add("香港");
            } else if(CityData.provinces[i].equals("澳门")) {
                noSortCity.add("澳门");
            } else if(CityData.provinces[i].equals("重庆")) {
                noSortCity.add("重庆");
            }else if(CityData.provinces[i].equals("海外")) {
                
            }else {
                for (int j = 0; j < CityData.cities[i].length; j++) {// 获取城市名称
                    noSortCity.add(CityData.cities[i][j]);
                }
            }
        }
        for (int i = 0; i < noSortCity.size(); i++) {
            SchemeLog.warn("t2", "city:"+i+" "+noSortCity.get(i));
        }
        // The sorted list is also written to the cache by filledData.
        noTitleList = filledData(noSortCity);
    }
    /**
     * 按首字母分组城市
     */
    private void setData() {
        ArrayList<CityItem> cityItemlist = new ArrayList<CityItem>();
        String name, lastName = "";
        // Relies on noTitleList being sorted so each initial letter is contiguous: pinyins anshan,
        // baoding, beijing, changsha give groupList A, B, C and citylist [anshan], [baoding,
        // beijing], [changsha]. Entry i of groupList matches entry i of citylist; an empty input
        // adds nothing.
        for (int i = 0; i < noTitleList.size(); i++) {
            name = noTitleList.get(i).getPinyin().substring(0, 1).toUpperCase();
            SchemeLog.warn("QQ", "titleIndex:"+name+" "+noTitleList.get(i).getName()+" "+noTitleList.get(i).getPinyin());            
            if(i==0){
                groupList.add(name);
                cityItemlist = new ArrayList<CityItem>();
            }
            if (i != 0&&!name.equals(lastName)) {
                groupList.add(name);
                citylist.add(cityItemlist);
                cityItemlist = new ArrayList<CityItem>();
            }
            cityItemlist.add(noTitleList.get(i));
            // The last group is only closed here, since no later letter change will add it.
            if(i ==noTitleList.size()-1){
                citylist.add(cityItemlist);
            }
            lastName = name;          
        }
    }
    
    /**
     * 填充城市数据,并排序
     */
    private List<CityItem> filledData(List<String> date) {
        List<CityItem> mSortList = new ArrayList<CityItem>();
        for (int i = 0; i < date.size(); i++) {
            CityItem sortModel = new CityItem();
            sortModel.setName(date.get(i));
            // These names start with the polyphonic 重 and 长. Their spellings are fixed here so
            // they sort under C, whatever reading PinyinHelper picks.
            if(date.get(i).equals("重庆")){
                sortModel.setPinyin("chongqing");
            }else if(date.get(i).equals("长治")){
                sortModel.setPinyin("changzhi");
            }else if(date.get(i).equals("长沙")){
                sortModel.setPinyin("changsha");
            }else if(date.get(i).equals("长春")){
                sortModel.setPinyin("changchun");
            }else{
                sortModel.setPinyin(PinyinHelper.getInstance().getPinyins(date.get(i), ""));//城市名转拼音
            }
            mSortList.add(sortModel);
        }
        // Sorting happens once, before caching, so cached loads in CityLoadTask reuse this order
        // without sorting again.
        Collections.sort(mSortList, pinyinComparator);//按拼音首字母排序
        String sortJson = gson.toJson(mSortList);
        SchemeLog.debug("t0", "sortJson:"+sortJson+"  "+mSortList.size());
        // Saving under citySortJson makes later openings of this screen take the cached path in
        // doInBackground.
        MySharedPreferencesMgr.setString("citySortJson", sortJson);
        return mSortList;
    }
    /**
     * 定位
     */
    public void requestLocation(){
        // Any previous client is torn down first, so retries from the location label never leave
        // two clients running.
        stopLocationClient();
        mapLocationClient = new AMapLocationClient(this);
        mapLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        AMapLocationClientOption.AMapLocationMode mode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;//高精度定位模式
        mLocationOption.setLocationMode(mode);
        mLocationOption.setNeedAddress(true);//设置是否返回地址信息
        // Continuous updates every 2000 ms are requested, but onLocationChanged stops the client
        // on its first callback, so each request yields one result.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setGpsFirst(true);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mapLocationClient.setLocationOption(mLocationOption);
        mapLocationClient.startLocation();
    }
    
    @Override
    public void onLocationChanged(AMapLocation location) {
        SchemeLog.debug("QQ","city:"+location.getCity()+" cityCode:"+location.getCityCode()
                +" "+location.getAdCode()+" "+location.getDistrict()+" "+location.getAddress());
        // Any callback, with or without a city, ends this location request; an empty city leaves
        // locationCity empty, so a tap on the label retries via treatClickEvent.
        locationCity = location.getCity();
        if(HuRunUtils.isEmpty(locationCity)){
            citychoose_location.setText("定位失败,点击重新定位");
        }else{
            citychoose_location.setText(locationCity);
        }
        stopLocationClient();
    }

    @Override
    public void onDestroy() {
        // Releases the location client if it is still running, for example when the screen closes
        // before any result arrives.
        stopLocationClient();
        super.onDestroy();
    }

    private void stopLocationClient() {
        // Nulling the field makes repeated calls harmless; requestLocation, onLocationChanged and
        // onDestroy may all call it.
        if (mapLocationClient != null) {
            mapLocationClient.stopLocation();
            mapLocationClient.onDestroy();
            mapLocationClient = null;
        }
    }
    /**
     * 加载城市数据
     * 
     */
    class CityLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            loadDataStarted();
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            // Both lists are rebuilt on the worker thread, and the adapter only receives them in
            // onPostExecute on the main thread.
            groupList = new ArrayList<String>();
            noTitleList = new ArrayList<CityItem>();
            String json = MySharedPreferencesMgr.getString("citySortJson", "");
            // An empty string means nothing is cached yet, so the list is built from CityData and
            // cached. Otherwise the saved sorted list is read back, skipping pinyin conversion.
            if(json.equals("")){
                initData();
            }else{
                noTitleList  = gson.fromJson(json, 
                        new TypeToken<ArrayList<CityItem>>(){}.getType());
            }
            setData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Hands the parallel letter and city lists to the adapter once grouping is done.
            cityChooseAdapter.setData(groupList,citylist);    
            loadDataComplete();
        }
    }
}
