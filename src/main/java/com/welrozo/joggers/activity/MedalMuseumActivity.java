/*
 * Shows the runner's medal screen: six personal-best cards plus a grid of museum medals, for
 * either the signed-in user or another user. onCreate binds the views, reads the intent, builds
 * the list of locked museum medals and then calls fetchMedals. With a network connection,
 * fetchMedals sends a request and onReqResponse fills the cards and grid from the reply. Without
 * one, the cards come from shared preferences and the grid from the local database. Each data path
 * merges earned medals with the remaining locked ones through the shared allMedals list, and
 * tapping a card opens MedalPopuwindowActivity through openMedalPopup.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.MedalEntity;
import com.jalrabex.data.MedalMuseumAllEntity;
import com.jalrabex.data.NewMedalEntity;
import com.jalrabex.utils.ConverseMedalMuseum;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.view.MyGridView;

import adapter.MedalAdapter;
import cache.MedalCacheManager;
import request.LogoutManager;
import com.jalrabex.utils.NetworkUtils;

import java.util.LinkedList;

/**
 * 我的Energy界面
 */
public class MedalMuseumActivity extends JalraBexActivity {
    /**
     * True when showing the signed-in user's own medals, false for another user's; read from the
     * "is_my_medal" extra and it picks which request fetchMedals sends.
     */
    private Boolean isMyMedal = true;
    /**
     * Id of the other user whose medals are shown; only sent to the server when isMyMedal is
     * false.
     */
    private String myMedalId = "";
    /**
     * 长途
     */
    private RelativeLayout longLayout;
    /**
     * 较长时间
     */
    private RelativeLayout fartherLayout;
    /**
     * 最佳5公里
     */
    private RelativeLayout fiveLayout;
    /**
     * 最佳10公里
     */
    private RelativeLayout tenLayout;
    /**
     * 最佳半程马拉松
     */
    private RelativeLayout halfLayout;
    /**
     * 最佳马拉松
     */
    private RelativeLayout maraLayout;
    /**
     * 称号
     */
    private RelativeLayout titleLayout;
    /**
     * 奖牌博物馆
     */
    private RelativeLayout bottomLayout;

    /**
     * Placeholder shown when no personal best exists; hidden as soon as any card gets a value.
     */
    private RelativeLayout noDataLayout;

    /**
     * Earned state of each personal-best card, set by refreshMedalViews or onReqResponse and
     * passed to the popup so it can pick the coloured or grey background and icon.
     */
    boolean hasLongDistanceMedal;
    boolean hasFartherTimeMedal;
    boolean hasFiveKmMedal;
    boolean hasTenKmMedal;
    boolean hasHalfMarathonMedal;
    boolean hasMarathonMedal;

    /**
     * The 24 museum medal ids 100 through 123, converted once by loadAllMedals into the template
     * list of locked medals.
     */
    private String medalIds[] = {"100", "101", "102", "103", "104",
            "105", "106", "107", "108", "109", "110", "111", "112",
            "113", "114", "115", "116", "117", "118", "119", "120",
            "121", "122", "123"};

    /**
     * 长途时间
     */
    private TextView longDateText;
    /**
     * 较长时间的
     */
    private TextView fartherDateText;
    /**
     * 最佳5公里时间
     */
    private TextView bestFiveDateText;
    /**
     * 最佳10公里的时间
     */
    private TextView bestTenDateText;
    /**
     * 最佳半程马拉松日期
     */
    private TextView bestHalfDateText;
    /**
     * 最佳全程马拉松日期
     */
    private TextView bestMaraDateText;
    /**
     * 长途
     */
    private TextView longNameText;
    /**
     * 较长
     */
    private TextView fartherNameText;
    /**
     * 最佳5公里
     */
    private TextView bestFiveNameText;
    /**
     * 最佳10公里
     */
    private TextView bestTenNameText;
    /**
     * 最佳半马
     */
    private TextView bestHalfNameText;
    /**
     * 最佳全马
     */
    private TextView bestMaraNameText;
    /**
     * 勋章博物馆gridView
     */
    private MyGridView medalGrid;

    /**
     * Recreated on every load, so the grid always gets a fresh adapter for the newest list.
     */
    private MedalAdapter medalAdapter;

    /**
     * 长途
     */
    private ImageView longImage;
    /**
     * 较长
     */
    private ImageView fartherImage;
    /**
     * 最佳5公里
     */
    private ImageView bestFiveImage;
    /**
     * 最佳10公里
     */
    private ImageView bestTenImage;
    /**
     * 最佳半马
     */
    private ImageView bestHalfImage;
    /**
     * 最佳全马
     */
    private ImageView bestMaraImage;

    /**
     * Local medal store, read for the offline grid and written when newly earned medals arrive.
     */
    private DBUtils dbUtils;

    /**
     * Last list built for a popup; it is also written to MedalCacheManager before the popup
     * starts.
     */
    private LinkedList<MedalEntity> popupMedals;

    /**
     * Locked medals not yet matched to an earned one; each merge removes the matched entries from
     * this list in place, so later merges only see what is left.
     */
    private LinkedList<MedalEntity> allMedals;

    /**
     * Last server reply handled under request code 42; its medallist becomes the grid's data.
     */
    MedalMuseumAllEntity allEntity;

    /**
     * Earned medals read from the database, with the remaining locked medals appended after them.
     */
    private LinkedList<MedalEntity> myMedals;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.layout_medalmuseum);

        longDateText = (TextView) findViewById(R.id.medal_longdate);
        fartherDateText = (TextView) findViewById(R.id.medal_fartherdate);
        bestFiveDateText = (TextView) findViewById(R.id.medal_bestfivedate);
        bestTenDateText = (TextView) findViewById(R.id.medal_besttendate);
        bestHalfDateText = (TextView) findViewById(R.id.medal_besthalfdate);
        bestMaraDateText = (TextView) findViewById(R.id.medal_bestmaradate);

        longNameText = (TextView) findViewById(R.id.medal_longname);
        fartherNameText = (TextView) findViewById(R.id.medal_farthername);
        bestFiveNameText = (TextView) findViewById(R.id.medal_bestfivename);
        bestTenNameText = (TextView) findViewById(R.id.medal_besttenname);
        bestHalfNameText = (TextView) findViewById(R.id.medal_besthalfname);
        bestMaraNameText = (TextView) findViewById(R.id.medal_bestmaraname);

        medalGrid = (MyGridView) findViewById(R.id.medal_gridview);

        //点击放大
        longLayout = (RelativeLayout) findViewById(R.id.relative_long);
        fartherLayout = (RelativeLayout) findViewById(R.id.relative_far);
        fiveLayout = (RelativeLayout) findViewById(R.id.relative_five);
        tenLayout = (RelativeLayout) findViewById(R.id.relative_ten);
        halfLayout = (RelativeLayout) findViewById(R.id.relative_half);
        maraLayout = (RelativeLayout) findViewById(R.id.relative_ma);

        titleLayout = (RelativeLayout) findViewById(R.id.medal_title);
        bottomLayout = (RelativeLayout) findViewById(R.id.medal_bottom);

        longImage = (ImageView) findViewById(R.id.medal_longst);
        fartherImage = (ImageView) findViewById(R.id.medal_farther);
        bestFiveImage = (ImageView) findViewById(R.id.medal_bestfive);
        bestTenImage = (ImageView) findViewById(R.id.medal_bestten);
        bestHalfImage = (ImageView) findViewById(R.id.medal_besthalf);
        bestMaraImage = (ImageView) findViewById(R.id.medal_bestmara);

        // Each card is routed through the base class click handling, which ends in treatClickEvent
        // with the view id.
        setOnClickListener(R.id.relative_long);
        setOnClickListener(R.id.relative_far);
        setOnClickListener(R.id.relative_five);
        setOnClickListener(R.id.relative_ten);
        setOnClickListener(R.id.relative_half);
        setOnClickListener(R.id.relative_ma);

        isMyMedal = getIntent().getBooleanExtra("is_my_medal", true);
        // getStringExtra returns null when the extra is absent, so this replaces the empty default
        // with null in that case.
        myMedalId = getIntent().getStringExtra("is_my_medalid");

        noDataLayout = (RelativeLayout) findViewById(R.id.medal_nodata);

        setOnClickListener(R.id.medal_leftback);
        setOnClickListener(R.id.medal_gorun);

        // Application context is passed so the database helper does not hold on to this activity.
        dbUtils = DBUtils.getInstance(getApplicationContext());

        // Cards start visible for the own profile; for another user they stay hidden until the
        // server reply reports a value for them.
        if (isMyMedal) {
            longLayout.setVisibility(View.VISIBLE);
            fartherLayout.setVisibility(View.VISIBLE);
            fiveLayout.setVisibility(View.VISIBLE);
            tenLayout.setVisibility(View.VISIBLE);
            halfLayout.setVisibility(View.VISIBLE);
            maraLayout.setVisibility(View.VISIBLE);
        } else {
            longLayout.setVisibility(View.GONE);
            fartherLayout.setVisibility(View.GONE);
            fiveLayout.setVisibility(View.GONE);
            tenLayout.setVisibility(View.GONE);
            halfLayout.setVisibility(View.GONE);
            maraLayout.setVisibility(View.GONE);
        }

        // The no-data view starts visible only when all six stored bests are empty or zero, for
        // example on a fresh install with no finished runs.
        if (MySharedPreferencesMgr.getString("distance_allbestdistance", "").equals("")
                && MySharedPreferencesMgr.getInt("distance_allbesttime", 0) == 0
                && MySharedPreferencesMgr.getInt("distance_allbestfive", 0) == 0
                && MySharedPreferencesMgr.getInt("distance_allbestma", 0) == 0
                && MySharedPreferencesMgr.getInt("distance_allbetten", 0) == 0
                && MySharedPreferencesMgr.getInt("distance_allbesthalfma", 0) == 0) {
            setNoDataVisible(true);
        }

        // allMedals must exist before fetchMedals, because both its offline branch and the
        // response handler subtract earned medals from it.
        loadAllMedals();
        fetchMedals();

        titleLayout.setFocusable(true);
        titleLayout.setFocusableInTouchMode(true);
        // Moves initial focus to the title area once all views are set up.
        titleLayout.requestFocus();
    }

    /**
     * 添加所有medal到list
     */
    private void loadAllMedals() {
        ConverseMedalMuseum museum = new ConverseMedalMuseum(MedalMuseumActivity.this);
        allMedals = museum.converseMlist(medalIds);
    }

    /**
     * Fills the six cards from stored personal bests for offline use: a missing or zero value
     * shows the grey medal and clears the earned flag, and any stored value shows the coloured
     * medal, its date and its formatted value, and hides the no-data view. The distance best is a
     * stored string shown with "km", for example "12.3" becomes "12.3km"; the other five are whole
     * seconds passed to formatDuration.
     */
    private void refreshMedalViews() {
        if (MySharedPreferencesMgr.getString("distance_allbestdistance", "").equals("")) {
            hasLongDistanceMedal = false;
            longImage.setImageResource(R.drawable.medal1_ash);
            // With no distance best the name still reads "0.0km" so the card never shows a blank
            // value.
            longNameText.setText("0.0km");
        } else {
            hasLongDistanceMedal = true;

            setNoDataVisible(false);

            longLayout.setVisibility(View.VISIBLE);
            longImage.setImageResource(R.drawable.medal1);
            longDateText.setText(MySharedPreferencesMgr.getString("distance_allbestdistancedate", ""));
            longNameText.setText(MySharedPreferencesMgr.getString("distance_allbestdistance", "") + "km");
        }


        if (MySharedPreferencesMgr.getInt("distance_allbesttime", 0) == 0) {
            hasFartherTimeMedal = false;
            fartherImage.setImageResource(R.drawable.medal2_ash);
        } else {
            hasFartherTimeMedal = true;

            fartherLayout.setVisibility(View.VISIBLE);
            fartherImage.setImageResource(R.drawable.medal2);

            setNoDataVisible(false);

            fartherDateText.setText(MySharedPreferencesMgr.getString("distance_allbesttimedate", ""));
            fartherNameText.setText(formatDuration(MySharedPreferencesMgr.getInt("distance_allbesttime", 0)));
        }

        if (MySharedPreferencesMgr.getInt("distance_allbestfive", 0) == 0) {
            hasFiveKmMedal = false;
            bestFiveImage.setImageResource(R.drawable.medal3_ash);
        } else {
            hasFiveKmMedal = true;
            fiveLayout.setVisibility(View.VISIBLE);
            bestFiveImage.setImageResource(R.drawable.medal3);

            setNoDataVisible(false);

            bestFiveDateText.setText(MySharedPreferencesMgr.getString("distance_allbestfivedate", ""));
            bestFiveNameText.setText(formatDuration(MySharedPreferencesMgr.getInt("distance_allbestfive", 0)));
        }

        if (MySharedPreferencesMgr.getInt("distance_allbetten", 0) == 0) {
            hasTenKmMedal = false;
            bestTenImage.setImageResource(R.drawable.medal4_ash);
        } else {
            hasTenKmMedal = true;
            tenLayout.setVisibility(View.VISIBLE);
            bestTenImage.setImageResource(R.drawable.medal4);

            setNoDataVisible(false);

            bestTenDateText.setText(MySharedPreferencesMgr.getString("distance_allbettendate", ""));
            bestTenNameText.setText(formatDuration(MySharedPreferencesMgr.getInt("distance_allbetten", 0)));
        }

        if (MySharedPreferencesMgr.getInt("distance_allbesthalfma", 0) == 0) {
            hasHalfMarathonMedal = false;
            bestHalfImage.setImageResource(R.drawable.medal5_ash);
        } else {
            hasHalfMarathonMedal = true;
            halfLayout.setVisibility(View.VISIBLE);
            bestHalfImage.setImageResource(R.drawable.medal5);

            setNoDataVisible(false);

            bestHalfDateText.setText(MySharedPreferencesMgr.getString("distance_allbesthalfmadate", ""));
            bestHalfNameText.setText(formatDuration(MySharedPreferencesMgr.getInt("distance_allbesthalfma", 0)));
        }
        if (MySharedPreferencesMgr.getInt("distance_allbestma", 0) == 0) {
            hasMarathonMedal = false;
            bestMaraImage.setImageResource(R.drawable.medal6_ash);
        } else {
            hasMarathonMedal = true;
            maraLayout.setVisibility(View.VISIBLE);
            bestMaraImage.setImageResource(R.drawable.medal6);

            setNoDataVisible(false);

            bestMaraDateText.setText(MySharedPreferencesMgr.getString("distance_allbestmadate", ""));
            bestMaraNameText.setText(formatDuration(MySharedPreferencesMgr.getInt("distance_allbestma", 0)));
        }
    }

    private void setNoDataVisible(boolean visible) {
        if (visible) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Turns seconds into a clock string, zero-padding minutes and seconds but not hours. Examples:
     * 3725 gives 1 h, 2 min, 5 s and returns "1:02:05"; 754 gives 12 min 34 s and returns
     * "00:12:34"; 45 returns "00:00:45". Zero also falls through to the last branch and returns
     * "00:00:00".
     */
    private String formatDuration(int duration) {
        int hours = duration / 3600;
        int minute = (duration % 3600) / 60;
        int second = duration % 60;
        if (hours >= 1) {
            if (minute < 10 & second < 10) {
                return hours + ":0" + minute + ":0" + second;
            } else if (minute < 10) {
                return hours + ":0" + minute + ":" + second;
            } else if (second < 10) {
                return hours + ":" + minute + ":0" + second;
            } else {
                return hours + ":" + minute + ":" + second;
            }
        } else if (minute >= 1) {
            if (minute < 10 & second < 10) {
                return "00:0" + minute + ":0" + second;
            } else if (minute < 10) {
                return "00:0" + minute + ":" + second;
            } else if (second < 10) {
                return "00:" + minute + ":0" + second;
            } else {
                return "00:" + minute + ":" + second;
            }
        } else {
            if (second < 10) {
                return "00:00" + ":0" + second;
            } else {
                return "00:00" + ":" + second;
            }
        }
    }

    /**
     * Chooses where the medal data comes from. For the own profile with network it requests the
     * museum and waits for onReqResponse; offline it builds everything from local storage right
     * away. For another user a request is only made when the network is up, so offline nothing
     * beyond the initial layout is loaded.
     */
    private void fetchMedals() {
        if (isMyMedal) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                LogoutManager.getInstance(getApplicationContext()).requestMedalMuseum(mBaseAct);
            } else {
                refreshMedalViews();

                // Earned medals are read from the local database, then every locked template whose
                // id matches an earned one is collected so it is not listed twice. Example: earned
                // ids 101 and 105 remove those two templates, and the grid shows 101 and 105
                // first, followed by the other 22 locked ones.
                myMedals = dbUtils.showMedal(1);
                LinkedList<MedalEntity> usedMedals = new LinkedList<MedalEntity>();
                for (int i = 0; i < myMedals.size(); i++) {
                    for (MedalEntity mall : allMedals) {
                        myMedals.get(i).isGet = true;
                        if (myMedals.get(i).medalid == mall.medalid) {
                            usedMedals.add(mall);
                        }
                    }
                }
                // The collected entries are the same objects taken from allMedals, so removeAll
                // drops exactly the matched templates.
                allMedals.removeAll(usedMedals);
                myMedals.addAll(allMedals);


                medalAdapter = new MedalAdapter(this);
                medalAdapter.setMedals(myMedals);
                medalGrid.setAdapter(medalAdapter);
                medalGrid.setOnItemClickListener(new MedalGridClickListener(this));
            }

        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                LogoutManager.getInstance(getApplicationContext()).requestUserMedalMuseum(mBaseAct, myMedalId);
            }
        }
    }

    @Override
    public void treatClickEvent(int actionId) {
        // Back and the run button send the same analytics event; the six cards open the popup with
        // a single id from 124 to 129 and that card's earned flag.
        super.treatClickEvent(actionId);
        switch (actionId) {
            case R.id.medal_leftback:
                sendUmeng(MedalMuseumActivity.this, "UserPage","MyEnergy","TapMyEnergyBackButton");
                finish();
                break;

            case R.id.relative_long:
                openMedalPopup(new String[]{"124"},hasLongDistanceMedal);
                break;
            case R.id.relative_far:
                openMedalPopup(new String[]{"125"},hasFartherTimeMedal);
                break;
            case R.id.relative_five:
                openMedalPopup(new String[]{"126"},hasFiveKmMedal);
                break;
            case R.id.relative_ten:
                openMedalPopup(new String[]{"127"},hasTenKmMedal);
                break;
            case R.id.relative_half:
                openMedalPopup(new String[]{"128"},hasHalfMarathonMedal);
                break;
            case R.id.relative_ma:
                openMedalPopup(new String[]{"129"},hasMarathonMedal);
                break;
            case R.id.medal_gorun:
                sendUmeng(MedalMuseumActivity.this, "UserPage","MyEnergy","TapMyEnergyBackButton");
                openHomeSportTab();
                // openHomeSportTab already finishes this activity, so this second finish has no
                // further effect.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqResponse(Object response, int reqCode) {
        super.onReqResponse(response, reqCode);
        if (reqCode == 42) {
            if (response == null) {
                return;
            }
            setRequestPending(false);
            allEntity = (MedalMuseumAllEntity) response;

            // Records whether any of the six bests is present; for another user it decides whether
            // the title area is shown at all.
            Boolean isData = false;

            // Same card rules as refreshMedalViews, but with values from the server: a non-empty
            // distance or a non-zero duration marks that card as earned.
            if (HuRunUtils.isNotEmpty(allEntity.farthestvalue)) {
                noDataLayout.setVisibility(View.GONE);
                longLayout.setVisibility(View.VISIBLE);
                longImage.setImageResource(R.drawable.medal1);
                longDateText.setText(allEntity.farthestdate);
                longNameText.setText(allEntity.farthestvalue + "km");
                hasLongDistanceMedal = true;
                isData = true;
            } else {
                hasLongDistanceMedal = false;
                longImage.setImageResource(R.drawable.medal1_ash);
                longNameText.setText("0.0km");
            }

            if (allEntity.longestvalue != 0) {
                fartherLayout.setVisibility(View.VISIBLE);
                fartherImage.setImageResource(R.drawable.medal2);
                fartherDateText.setText(allEntity.longestdate);
                fartherNameText.setText(formatDuration(allEntity.longestvalue));
                hasFartherTimeMedal = true;
                isData = true;
            } else {
                hasFartherTimeMedal = false;
                fartherImage.setImageResource(R.drawable.medal2_ash);
            }

            if (allEntity.bestfvalue != 0) {
                fiveLayout.setVisibility(View.VISIBLE);
                bestFiveImage.setImageResource(R.drawable.medal3);
                bestFiveDateText.setText(allEntity.bestfdate);
                bestFiveNameText.setText(formatDuration(allEntity.bestfvalue));
                hasFiveKmMedal = true;
                isData = true;
            } else {
                hasFiveKmMedal = false;
                bestFiveImage.setImageResource(R.drawable.medal3_ash);
            }

            if (allEntity.besttvalue != 0) {
                tenLayout.setVisibility(View.VISIBLE);
                bestTenImage.setImageResource(R.drawable.medal4);
                bestTenDateText.setText(allEntity.besttdate);
                bestTenNameText.setText(formatDuration(allEntity.besttvalue));
                hasTenKmMedal = true;
                isData = true;
            } else {
                hasTenKmMedal = false;
                bestTenImage.setImageResource(R.drawable.medal4_ash);
            }

            if (allEntity.besthvalue != 0) {
                halfLayout.setVisibility(View.VISIBLE);
                bestHalfImage.setImageResource(R.drawable.medal5);
                bestHalfDateText.setText(allEntity.besthdate);
                bestHalfNameText.setText(formatDuration(allEntity.besthvalue));
                hasHalfMarathonMedal = true;
                isData = true;
            } else {
                hasHalfMarathonMedal = false;
                bestHalfImage.setImageResource(R.drawable.medal5_ash);
            }

            if (allEntity.bestmvalue != 0) {
                maraLayout.setVisibility(View.VISIBLE);
                bestMaraImage.setImageResource(R.drawable.medal6);
                bestMaraDateText.setText(allEntity.bestmdate);
                bestMaraNameText.setText(formatDuration(allEntity.bestmvalue));
                hasMarathonMedal = true;
                isData = true;
            } else {
                hasMarathonMedal = false;
                bestMaraImage.setImageResource(R.drawable.medal6_ash);
            }

            // For the own profile, every server medal is marked earned and the locked templates
            // not matched by id are appended after them; for another user only the earned medals
            // are shown, with no locked ones.
            if (isMyMedal) {
                LinkedList<MedalEntity> usedMedals = new LinkedList<MedalEntity>();
                for (int i = 0; i < allEntity.medallist.size(); i++) {
                    for (MedalEntity mall : allMedals) {
                        allEntity.medallist.get(i).isGet = true;
                        if (allEntity.medallist.get(i).medalid == mall.medalid) {
                            usedMedals.add(mall);
                        }
                    }
                }
                allMedals.removeAll(usedMedals);
                allEntity.medallist.addAll(allMedals);
            } else {
                if (isData) {
                    titleLayout.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setVisibility(View.GONE);
                }
                // Hides the museum section of another user when they have no medals, so no empty
                // grid is shown.
                if (HuRunUtils.isEmpty(allEntity.medallist)) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }

                for (int i = 0; i < allEntity.medallist.size(); i++) {
                    allEntity.medallist.get(i).isGet = true;
                }
            }

            medalAdapter = new MedalAdapter(this);
            medalAdapter.setMedals(allEntity.medallist);
            medalGrid.setAdapter(medalAdapter);
            medalGrid.setOnItemClickListener(new MuseumMedalGridClickListener(this));
        }
        // Each new medal is stored with a leading 0 and the grid is then read back with
        // showMedal(1), using the same merge as the offline path.
        if (reqCode == 43) {
            if (response == null) {
                return;
            }
            setRequestPending(false);
            NewMedalEntity newMedal = (NewMedalEntity) response;
            /* 保存到本地 */
            for (int i = 0; i < newMedal.newmedallist.size(); i++) {
                dbUtils.saveMedalMuseum(0, newMedal.newmedallist.get(i).medalid, newMedal.newmedallist.get(i).medalnm,
                        newMedal.newmedallist.get(i).medaliscm, newMedal.newmedallist.get(i).medalname,
                        newMedal.newmedallist.get(i).medalword, newMedal.newmedallist.get(i).medaliconurl);
            }

            myMedals = dbUtils.showMedal(1);
            LinkedList<MedalEntity> usedMedals = new LinkedList<MedalEntity>();
            for (int i = 0; i < myMedals.size(); i++) {
                for (MedalEntity mall : allMedals) {
                    myMedals.get(i).isGet = true;
                    if (myMedals.get(i).medalid == mall.medalid) {
                        usedMedals.add(mall);
                    }
                }
            }
            allMedals.removeAll(usedMedals);
            myMedals.addAll(allMedals);
            medalAdapter = new MedalAdapter(this);
            medalAdapter.setMedals(myMedals);
            medalGrid.setAdapter(medalAdapter);
            medalGrid.setOnItemClickListener(new NewMedalGridClickListener(this));
        }

    }

    @Override
    public void onErrResponse(Throwable error, String content, int reqCode) {
        super.onErrResponse(error, content, reqCode);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return false;
    }

    private void setRequestPending(boolean b) {
    }

    /**
     * 将medalid相同的list转为同一个个list，用来在popuwindow里面显示所有的勋章
     *
     * @param ids
     */
    public void openMedalPopup(String[] ids, boolean isGet) {
        ConverseMedalMuseum museum = new ConverseMedalMuseum(getApplicationContext());
        popupMedals = museum.converseMlist(ids);
        NewMedalEntity newMedal = new NewMedalEntity();
        newMedal.setMedalList(popupMedals);
        MedalCacheManager.getInstance(this.getApplicationContext()).saveNewMedal(newMedal);

        Intent mIntent = new Intent(this, MedalPopuwindowActivity.class);
        mIntent.putExtra("isGet", isGet);
        mIntent.putExtra("ids", ids);
        startActivity(mIntent);
    }

    /**
     * Brings an existing HomeActivity to the front instead of stacking a new one, asks it to show
     * the sport tab through the "changeFragment" extra, and closes this screen.
     */
    public void openHomeSportTab() {
        Intent mIntent = new Intent(this, HomeActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mIntent.putExtra("changeFragment", "SportFragment");
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        startActivity(mIntent);
        finish();
    }
}
