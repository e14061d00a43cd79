/*
 * Fills a certificate view from a CertificateViewModel handed to setData, using one of two layouts
 * chosen by the model's type. The layout is inflated into this view once, and its child views are
 * cached in fields. showUI first runs the type-specific step: TYPE_DAKA inflates the chart stub
 * and feeds it the chart model, and TYPE_JINGSAI inflates the medal stub and sets a medal drawable
 * or a remote image. It then copies the shared texts and applies the visibility values the model
 * derived in its setters. A stub is inflated only while its views are still unset, so later
 * setData calls reuse them.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.welrozo.joggers.R;
import com.zhy.autolayout.AutoFrameLayout;

/**
 * 证书view
 * 
 * @see CertificateChatView
 */
public class CertificateLayout extends AutoFrameLayout {
    /**
     * Bound to the constructing context in init; it is used only to load the level-5 medal from a
     * URL.
     */
    private RequestManager           requestManager;
    /**
     * Holds the last non-null model passed to setData; showUI and its helpers all read from it.
     */
    private CertificateViewModel     viewModel;

    // UI控件
    private ImageView                iv_seal;
    private ImageView                iv_medal;
    private ImageView                iv_pattern;
    private ImageView                iv_crown;
    private TextView                 tv_certificate_des;
    private TextView                 tv_username;
    private TextView                 tv_text1;
    private TextView                 tv_text1_chn;
    private TextView                 tv_text1_eng;
    private TextView                 tv_text2;
    private TextView                 tv_text2_chn;
    private TextView                 tv_text2_eng;
    private TextView                 tv_text;
    private TextView                 tv_medal_text;
    private TextView                 tv_medal_text_guanfang;
    private TextView                 tv_no_completed;
    private TextView                 tv_sponsor;
    private TextView                 tv_sponsor_chn;
    private TextView                 tv_sponsor_eng;
    private CertificateChatView      chatView;
    /**
     * ViewStub.inflate removes the stub from its parent, so a second inflate would throw. The null
     * checks in showDaka and showJingsai keep each stub to one inflation.
     */
    private ViewStub                 vs_medal;
    private ViewStub                 vs_chart;
    private View                     view_line_text1;
    private View                     view_line_text2;
    private View                     view_line_furthest_record;

    public CertificateLayout(Context context) {
        this(context, null);
    }

    public CertificateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        Typeface comicBold = Typeface.createFromAsset(context.getAssets(), "fonts/comicbd.ttf");
        requestManager = Glide.with(context);
        // With attachToRoot true, inflate returns this layout itself, so every lookup below
        // searches this view's own subtree.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_certificate, this, true);

        iv_crown = (ImageView) rootView.findViewById(R.id.iv_crown);
        TextView tv_certificate = (TextView) rootView.findViewById(R.id.tv_certificate_title);
        tv_certificate_des = (TextView) rootView.findViewById(R.id.tv_certificate_des);
        tv_username = (TextView) rootView.findViewById(R.id.tv_username);
        tv_text1_chn = (TextView) rootView.findViewById(R.id.tv_text1_chn);
        tv_text1_eng = (TextView) rootView.findViewById(R.id.tv_text1_eng);
        tv_text1 = (TextView) rootView.findViewById(R.id.tv_text1);
        tv_text2_chn = (TextView) rootView.findViewById(R.id.tv_text2_chn);
        tv_text2_eng = (TextView) rootView.findViewById(R.id.tv_text2_eng);
        tv_text2 = (TextView) rootView.findViewById(R.id.tv_text2);

        view_line_furthest_record = rootView.findViewById(R.id.view_line_furthest_record);

        tv_no_completed = (TextView) rootView.findViewById(R.id.tv_no_completed);
        tv_sponsor = (TextView) rootView.findViewById(R.id.tv_sponsor);
        tv_sponsor_chn = (TextView) rootView.findViewById(R.id.tv_sponsor_chn);
        tv_sponsor_eng = (TextView) rootView.findViewById(R.id.tv_sponsor_eng);
        TextView tv_organizers_chn = (TextView) rootView.findViewById(R.id.tv_organizers_chn);
        TextView tv_organizers_eng = (TextView) rootView.findViewById(R.id.tv_organizers_eng);
        iv_seal = (ImageView) rootView.findViewById(R.id.iv_seal);
        vs_medal = (ViewStub) rootView.findViewById(R.id.vs_medal);
        vs_chart = (ViewStub) rootView.findViewById(R.id.vs_chart);

        view_line_text1 = rootView.findViewById(R.id.view_line_distance);
        // This is the same id as view_line_furthest_record, so both fields hold one view. Hiding
        // either field hides the line under the second text row.
        view_line_text2 = rootView.findViewById(R.id.view_line_furthest_record);

        tv_certificate.setTypeface(comicBold);
    }

    /**
     * A null model is ignored, and the view keeps showing the previous model.
     */
    public void setData(CertificateViewModel viewModel) {
        if (viewModel != null) {
            this.viewModel = viewModel;
            showUI();
        }
    }

    /**
     * The type-specific step runs first so that iv_pattern and tv_medal_text exist before
     * changeShowByComplete reads them. A type matching neither case fills only the shared fields.
     */
    private void showUI() {
        switch (viewModel.type) {
            case CertificateViewModel.TYPE_DAKA:
                showDaka();
                break;
            case CertificateViewModel.TYPE_JINGSAI:
                showJingsai();
                break;
        }
        iv_crown.setImageResource(viewModel.crownRes);
        tv_certificate_des.setText(viewModel.description);
        tv_username.setText(viewModel.username);
        tv_text1.setText(viewModel.text1);
        tv_text1_chn.setText(viewModel.text1Chn);
        tv_text1_eng.setText(viewModel.text1Eng);
        tv_text2.setText(viewModel.text2);
        tv_text2_chn.setText(viewModel.text2Chn);
        tv_text2_eng.setText(viewModel.text2Eng);
        tv_sponsor.setText(viewModel.sponsor);

        changeShowByComplete();

        tv_sponsor.setVisibility(viewModel.sponsorVisibility);
        tv_sponsor_chn.setVisibility(viewModel.sponsorVisibility);
        tv_sponsor_eng.setVisibility(viewModel.sponsorVisibility);
    }

    /**
     * The stub is inflated on the first call only; each later call just pushes the current chart
     * model and text into the cached views.
     */
    private void showDaka() {
        if (chatView == null) {
            View v = vs_chart.inflate();
            chatView = (CertificateChatView) v.findViewById(R.id.chartview);
            tv_text = (TextView) v.findViewById(R.id.tv_text);
        }
        chatView.setData(viewModel.chartModel);
        tv_text.setText(viewModel.text);
    }

    /**
     * Which medal text view is used is decided only on the first inflation. For example, if the
     * first model is non-official at level 2, tv_medal_text is used, and later official models
     * keep writing to tv_medal_text.
     */
    private void showJingsai() {
        if (iv_pattern == null || iv_medal == null) {
            View v = vs_medal.inflate();
            iv_pattern = (ImageView) v.findViewById(R.id.iv_pattern);
            iv_medal = (ImageView) v.findViewById(R.id.iv_medal);

            // Official certificates and level-4 medals use the tv_medal_text_guanfang view; all
            // other cases use the plain medal text.
            if (viewModel.getOfficial() || viewModel.getMedalLevel() == 4) {
                tv_medal_text_guanfang = (TextView) v.findViewById(R.id.tv_medal_text_guanfang);
                tv_medal_text_guanfang.setVisibility(View.VISIBLE);
            } else {
                tv_medal_text = (TextView) v.findViewById(R.id.tv_medal_text);
                tv_medal_text.setVisibility(View.VISIBLE);
            }
        }
        // Only one of the two medal text fields is ever assigned, so exactly one of these writes
        // takes effect.
        if (tv_medal_text != null) {
            tv_medal_text.setText(viewModel.text);
        }
        if (tv_medal_text_guanfang != null) {
            tv_medal_text_guanfang.setText(viewModel.text);
        }

        // setMedalLevel maps only levels 0–4 to a drawable, so level 5 loads medalUrl through
        // Glide, with ic_medal_5 as its placeholder and error image.
        if (viewModel.getMedalLevel() != 5) {
            iv_medal.setImageResource(viewModel.medalRes);
        } else {
            requestManager.load(viewModel.medalUrl).placeholder(R.drawable.ic_medal_5).error(R.drawable.ic_medal_5).into(iv_medal);
        }
    }

    /**
     * Both text rows and their lines follow completedVisibility, while the uncompleted text
     * follows its opposite flag. The seal and the pattern have separate flags of their own.
     */
    private void changeShowByComplete() {
        tv_text2.setVisibility(viewModel.completedVisibility);
        tv_text2_eng.setVisibility(viewModel.completedVisibility);
        tv_text2_chn.setVisibility(viewModel.completedVisibility);
        tv_text1.setVisibility(viewModel.completedVisibility);
        tv_text1_eng.setVisibility(viewModel.completedVisibility);
        tv_text1_chn.setVisibility(viewModel.completedVisibility);
        view_line_text1.setVisibility(viewModel.completedVisibility);
        view_line_text2.setVisibility(viewModel.completedVisibility);

        tv_no_completed.setVisibility(viewModel.noCompletedVisibility);

        iv_seal.setVisibility(viewModel.sealVisibility);

        if (iv_pattern != null) {
            iv_pattern.setVisibility(viewModel.patternVisibility);
        }

        // The plain medal text hides along with the completed rows; the guanfang text keeps the
        // VISIBLE state set when it was inflated.
        if (tv_medal_text != null) {
            tv_medal_text.setVisibility(viewModel.completedVisibility);
        }

        // This has to come after the shared visibility lines above, or a completed official
        // competition would show the second row again. It hides the row regardless of
        // completedVisibility.
        if (viewModel.type == CertificateViewModel.TYPE_JINGSAI && viewModel.getOfficial()) {
            tv_text2.setVisibility(View.GONE);
            tv_text2_chn.setVisibility(View.GONE);
            tv_text2_eng.setVisibility(View.GONE);

            view_line_furthest_record.setVisibility(View.GONE);
        }
    }

    /**
     * A plain data holder whose type is fixed at construction. setupByType fills the row labels
     * and crown. The visibility fields start at 0, which is View.VISIBLE, so everything shows
     * until setChartShown, setSponsorVisibility or the medal setters change it.
     */
    public static class CertificateViewModel {
        public static final byte TYPE_DAKA    = 0;
        public static final byte TYPE_JINGSAI = 1;
        // 通用
        private int              crownRes;
        private String           description;
        private String           sponsor;
        private String           username;
        // text
        private String           text1;
        private String           text1Chn;
        private String           text1Eng;
        private String           text2;
        private String           text2Chn;
        private String           text2Eng;
        private String           text;

        private int              sealVisibility;
        private int              completedVisibility;
        private int              sponsorVisibility;
        private int              noCompletedVisibility;

        private CertificateChatView.ChartViewModel chartModel;
        /**
         * Kept so that a chart model attached after setChartShown still gets the same highlight
         * state.
         */
        private boolean          chartShown;

        private String           medalUrl;
        private int              medalRes;
        private int              patternVisibility;
        /**
         * The level starts at 4, but patternVisibility stays VISIBLE until setMedalLevel or
         * setOfficial recomputes it.
         */
        private byte             medalLevel = 4;

        private byte             type = TYPE_DAKA;

        private boolean          official;

        public CertificateViewModel(byte type) {
            this.type = type;
            setupByType();
        }

        /**
         * A type other than the two constants leaves the labels null and crownRes at 0.
         */
        private void setupByType() {
            switch (type) {
                case TYPE_DAKA:
                    setText1Chn("累积打卡");
                    setText1Eng("Goal");
                    setText2Chn("累积里程");
                    setText2Eng("Distance");
                    setCrownRes(R.drawable.ic_crown_blue);
                    break;
                case TYPE_JINGSAI:
                    setText1Chn("累积里程");
                    setText1Eng("Distance");
                    setText2Chn("最远跑步纪录");
                    setText2Eng("Furthest distance");
                    setCrownRes(R.drawable.ic_crown_red);
                    break;
            }
        }

        /**
         * This applies the remembered chartShown state, so setChartModel and setChartShown can be
         * called in either order.
         */
        public void setChartModel(CertificateChatView.ChartViewModel chartModel) {
            this.chartModel = chartModel;
            if (chartModel != null) {
                chartModel.setHighlighted(chartShown);
            }
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setText1(String text1) {
            this.text1 = text1;
        }

        public void setText2(String text2) {
            this.text2 = text2;
        }

        private void setText1Chn(String text1Chn) {
            this.text1Chn = text1Chn;
        }

        private void setText1Eng(String text1Eng) {
            this.text1Eng = text1Eng;
        }

        private void setText2Chn(String text2Chn) {
            this.text2Chn = text2Chn;
        }

        private void setText2Eng(String text2Eng) {
            this.text2Eng = text2Eng;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setSponsor(String sponsor) {
            this.sponsor = sponsor;
        }

        public byte getMedalLevel() {
            return medalLevel;
        }

        /**
         * The mapping is shifted by one: level 0 gives ic_medal_1 and level 4 gives ic_medal_5.
         * Any other value, such as 5, leaves medalRes at its previous value. For example, level 2
         * on a non-official model gives ic_medal_3 with the pattern VISIBLE.
         */
        public void setMedalLevel(byte medalLevel) {
            this.medalLevel = medalLevel;
            switch (medalLevel) {
                case 0:
                    medalRes = R.drawable.ic_medal_1;
                    break;
                case 1:
                    medalRes = R.drawable.ic_medal_2;
                    break;
                case 2:
                    medalRes = R.drawable.ic_medal_3;
                    break;
                case 3:
                    medalRes = R.drawable.ic_medal_4;
                    break;
                case 4:
                    medalRes = R.drawable.ic_medal_5;
                    break;
            }
            // setOfficial uses the same rule, so the pattern comes out the same whichever of the
            // two setters runs last.
            setPatternVisibility(official||(medalLevel == 4) ? View.GONE : View.VISIBLE);
        }

        public void setCrownRes(int crownRes) {
            this.crownRes = crownRes;
        }

        private void setSealVisibility(int sealVisibility) {
            this.sealVisibility = sealVisibility;
        }

        /**
         * Drives the seal and both text rows from one flag, and shows the uncompleted text when it
         * is false.
         */
        public void setChartShown(boolean chartShown) {
            this.chartShown = chartShown;
            setSealVisibility(chartShown ? View.VISIBLE : View.GONE);
            setNoCompletedVisibility(chartShown ? View.GONE : View.VISIBLE);
            setCompletedVisibility(chartShown ? View.VISIBLE : View.GONE);
            if (chartModel != null) {
                chartModel.setHighlighted(chartShown);
            }
        }

        public void setMedalUrl(String url) {
            this.medalUrl = url;
        }

        private void setNoCompletedVisibility(int noCompletedVisibility) {
            this.noCompletedVisibility = noCompletedVisibility;
        }

        /**
         * This is public and writes the same field as setChartShown, so whichever of the two is
         * called last decides the visibility of the rows.
         */
        public void setCompletedVisibility(int visibility) {
            completedVisibility = visibility;
        }

        public void setSponsorVisibility(int visibility) {
            sponsorVisibility = visibility;
        }

        public void setPatternVisibility(int patternVisibility) {
            this.patternVisibility = patternVisibility;
        }

        public boolean getOfficial() {
            return official;
        }

        /**
         * Changing the flag recomputes the pattern visibility against the current medalLevel; for
         * example, official with level 2 hides the pattern.
         */
        public void setOfficial(boolean official) {
            this.official = official;
            setPatternVisibility(official||(medalLevel == 4) ? View.GONE : View.VISIBLE);
        }
    }
}
