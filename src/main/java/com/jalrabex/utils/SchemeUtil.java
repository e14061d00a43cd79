/*
 * Routes URLs, and links in the 'joggers' scheme, to screens of the app. paserURL and paserActURL
 * parse a string. A URL whose scheme is 'joggers' in any case is parsed into a scheme object and
 * handed to treatScheme. Any other URL, including one with no scheme, is posted on the default
 * EventBus as a ShareParams. treatScheme picks a target from the object's mode and id fields: some
 * targets are reached by posting an event object, others by building an implicit Intent whose
 * action names the screen, which is then started with shared flags.
 */
package com.jalrabex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.event.KeyIndexParams;
import app.event.LabelCodeParams;
import app.event.RangeParams;
import app.event.EmptyParams;
import app.event.PathParams;
import app.event.DefaultParams;
import app.event.ShareParams;
import app.event.TextParams;

import com.jalrabex.JalraBexApp;
import com.jalrabex.R;
import com.jalrabex.common.HupuSchemeComm;
import com.jalrabex.common.AppLog;

import de.greenrobot.event.EventBus;

/**Scheme处理类
 *
 */
public class SchemeUtil {

    public static Uri paserURL(String url) {
        Uri uri = null;
        if (url != null) {
            uri = Uri.parse(url);
            // The emptiness check must come first, because getScheme() returns null for a relative
            // URL and equalsIgnoreCase on it would throw.
            if (TextUtils.isEmpty(uri.getScheme())
                    || !uri.getScheme().equalsIgnoreCase("joggers")) {
                uri = null;
            }
        }
        return uri;
    }

    /**
     * Returns true only for a 'joggers' link, whatever treatScheme itself returns; a null or empty
     * url posts nothing and returns false, and other URLs are posted as ShareParams with true as
     * the third argument.
     */
    public static boolean paserURL(Context context, String url) {
        boolean handlerScheme = false;
        AppLog.e("dev", "SchemeUtil paserUrl:" + url);
        if (!TextUtils.isEmpty(url)) {
            Uri mUri = Uri.parse(url);
            if (TextUtils.isEmpty(mUri.getScheme())) {
                EventBus.getDefault().post(new ShareParams(url, "", true));
            } else {
                if (mUri.getScheme().equalsIgnoreCase("joggers")) {
                    // The scheme object must be filled by paser before treatScheme reads its mode
                    // and id fields.
                    HupuSchemeComm mHupuSchemeComm = new HupuSchemeComm();
                    mHupuSchemeComm.paser(mUri);
                    treatScheme(context, mHupuSchemeComm);
                    handlerScheme = true;
                } else {
                    EventBus.getDefault().post(new ShareParams(url, "", true));
                }
            }
        }
        return handlerScheme;
    }

    /**
     * Same flow as paserURL; the only difference is that ShareParams gets false as its third
     * argument for links that are not in the 'joggers' scheme.
     */
    public static boolean paserActURL(Context context, String url) {
        boolean handlerScheme = false;
        AppLog.e("dev", "SchemeUtil paserActUrl:" + url);
        if (!TextUtils.isEmpty(url)) {
            Uri mUri = Uri.parse(url);
            if (TextUtils.isEmpty(mUri.getScheme())) {
                EventBus.getDefault().post(new ShareParams(url, "", false));
            } else {
                if (mUri.getScheme().equalsIgnoreCase("joggers")) {
                    HupuSchemeComm mHupuSchemeComm = new HupuSchemeComm();
                    mHupuSchemeComm.paser(mUri);
                    treatScheme(context, mHupuSchemeComm);
                    handlerScheme = true;
                } else {
                    EventBus.getDefault().post(new ShareParams(url, "", false));
                }
            }
        }
        return handlerScheme;
    }

    /**
     * 对于不同url和schema的跳转动作均在此集中处理.
     */
    public static boolean treatScheme(Context context, HupuSchemeComm mHupuSchemeComm) {
        // Branches are tested in order and the first match wins, so a new mode must go before any
        // earlier branch that would also match it. Most mode tests ignore case, but 'invite',
        // 'profile', 'groupList', 'groupMsg', 'gameDashBoard' and 'groupllist' use equals and must
        // match exactly.
        Intent intent = null;
        if (mHupuSchemeComm == null) {
            // A null scheme object is rejected before any field is read.
            return false;
        } else if ("run".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            // 跳出运动模式，跳转到微米首页
            EventBus.getDefault().post(new RangeParams("SportFragment", 3, 0));
            // Branches that only post an event return true here themselves, because intent stays
            // null and the shared launch code at the end would report false.
            return true;
        } else if ("qqoauth".equalsIgnoreCase(mHupuSchemeComm.mode) && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            // 微米与QQ绑定的schema
            EventBus.getDefault().post(new RangeParams("SportFragment", 3, 0));
            return true;
        } else if ("qqlauth".equalsIgnoreCase(mHupuSchemeComm.mode) && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            // 微米与QQ绑定的schema
            EventBus.getDefault().post(new RangeParams("SportFragment", 3, 0));
            return true;
        } else if ("newslist".equalsIgnoreCase(mHupuSchemeComm.mode)
                || "topicHome".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            // 话题首页
            EventBus.getDefault().post(new RangeParams("", 2, 0));
            return true;
        } else if (("news".equalsIgnoreCase(mHupuSchemeComm.mode) ||
                "topic".equalsIgnoreCase(mHupuSchemeComm.mode))
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            // 话题帖子内容页
            intent = new Intent();
            // The target screen is named only by an action string, so some activity's intent
            // filter must declare it.
            intent.setAction("hupu.action.PostNewActivity");
            try {
                // A non-numeric id aborts the whole link: id '123' gives news_id 123, while 'abc'
                // returns false and starts nothing.
                intent.putExtra("news_id", Integer.parseInt(mHupuSchemeComm.id));
            } catch (NumberFormatException e) {
                return false;
            }
            intent.putExtra("is_notification", 0);
        } else if ("topicboard".equalsIgnoreCase(mHupuSchemeComm.mode)
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            // 话题板块详情页
            if ("hotans".equalsIgnoreCase(mHupuSchemeComm.id)) {
                intent = new Intent();
                intent.setAction("hupu.action.TagListActivity");
                intent.putExtra("boardidtoname", mHupuSchemeComm.id);
                intent.putExtra("need_initbefore", 0);
            } else {
                // 热点版块
                EventBus.getDefault().post(new RangeParams("YdMainFragment", 2, 0));
            }
        } else if ("topictag".equalsIgnoreCase(mHupuSchemeComm.mode)
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            // 话题标签话题列表页
            intent = new Intent();
            intent.setAction("hupu.action.TagListActivity");
            // The tag id stays a string here, unlike news_id above.
            intent.putExtra("tagid", mHupuSchemeComm.id);
            intent.putExtra("need_initbefore", 0);
        } else if ("topicSearch".equalsIgnoreCase(mHupuSchemeComm.mode)
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            intent = new Intent();
            intent.setAction("hupu.action.TopicDetailActivity");
            // The id is passed unchanged as the topic name.
            intent.putExtra("topic_name", mHupuSchemeComm.id);
        } else if ("friend".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            // 加好友的schema
            Intent intent1 = new Intent();
            intent1.setAction("hupufriendshare");
            return true;
        } else if ("invite".equals(mHupuSchemeComm.mode) || "profile".equals(mHupuSchemeComm.mode)) {
            // 跳转到好友的基本信息页面，或者加好友页面(点击二维码)
            if (TextUtils.isEmpty(mHupuSchemeComm.id)) {
                // An invite or profile link with no id shows a short toast and reports failure.
                Toast.makeText(context, "\u65e0\u6b64\u7528\u6237", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // The id is compared with the uid stored in preferences, which defaults to empty,
                // so the event tells listeners whether the profile belongs to the current user;
                // with no stored uid, isme is false for any non-empty id.
                boolean isme = (mHupuSchemeComm.id).equals(MySharedPreferencesMgr.getString("uid", ""));
                EventBus.getDefault().post(new TextParams(mHupuSchemeComm.id, isme));
                return true;
            }
        } else if ("qrcode".equalsIgnoreCase(mHupuSchemeComm.mode) && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            // 解析好人的二维码跳转到个人主页
            boolean isme = (mHupuSchemeComm.id).equals(MySharedPreferencesMgr.getString("uid", ""));
            EventBus.getDefault().post(new TextParams(mHupuSchemeComm.id, isme));
            return true;
        } else if ("Gqrcode".equalsIgnoreCase(mHupuSchemeComm.mode) && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            // 解析好人跑团的二维码跳转到跑团主页
            String gid = mHupuSchemeComm.id;
            // 如果已加入了该跑团并且跑团信息已经缓存到本地
            if (DBUtils.getInstance(context).getGroupInfo(gid) != null) {
                // Both outcomes pass the same gid; only the action and the second extra differ
                // between the cached and uncached cases.
                intent = new Intent();
                intent.setAction("hupu.action.GroupsInformationActivity");
                intent.putExtra("gid", gid);
                intent.putExtra("is_notification", 0);
            } else {
                // 跳转到外部跑团引导页
                intent = new Intent();
                intent.setAction("hupu.action.GroupsIntroductionActivity");
                intent.putExtra("gid", gid);
                intent.putExtra("intent_flag", 0);
            }
        } else if ("groupList".equals(mHupuSchemeComm.mode)) {
            //跑团首页
            intent = new Intent();
            intent.setAction("hupu.action.GroupsListActivity");
            intent.putExtra("is_notification", 7);
        } else if ("groupRecord".equalsIgnoreCase(mHupuSchemeComm.mode)
                && mHupuSchemeComm.id.length() > 0) {
            // 跑团记录
            EventBus.getDefault().post(new KeyIndexParams(mHupuSchemeComm.id, 8));
        } else if ("groupRank".equalsIgnoreCase(mHupuSchemeComm.mode)
                && mHupuSchemeComm.id.length() > 0) {
            // 跑团排行榜
            EventBus.getDefault().post(new KeyIndexParams(mHupuSchemeComm.id, 9));
        } else if ("groupTarget".equalsIgnoreCase(mHupuSchemeComm.mode)
                && mHupuSchemeComm.id.length() > 0) {
            // 跑团依旧目标
            EventBus.getDefault().post(new KeyIndexParams(mHupuSchemeComm.id, 10));
        } else if ("groupMsg".equals(mHupuSchemeComm.mode)
                && mHupuSchemeComm.id.length() > 0) {
            //私信
            EventBus.getDefault().post(new LabelCodeParams(mHupuSchemeComm.id, 12));
        } else if ("groupinfo".equalsIgnoreCase(mHupuSchemeComm.mode)
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            // This uses the same cache check as the 'Gqrcode' branch above and leads to the same
            // two screens.
            String gid = mHupuSchemeComm.id;
            if (DBUtils.getInstance(context).getGroupInfo(gid) != null) {
                intent = new Intent();
                intent.setAction("hupu.action.GroupsInformationActivity");
                intent.putExtra("gid", gid);
                intent.putExtra("is_notification", 0);
            } else {
                intent = new Intent();
                intent.setAction("hupu.action.GroupsIntroductionActivity");
                intent.putExtra("gid", gid);
                intent.putExtra("intent_flag", 0);
            }
        } else if ("gameDashBoard".equals(mHupuSchemeComm.mode)) {
            intent = new Intent();
            // No extras are added; the screen is picked by the action alone.
            intent.setAction("hupu.action.MonsterHomeActivity");
        } else if ("showtime".equals(mHupuSchemeComm.id)) {
            // 秀时光
            EventBus.getDefault().post(new RangeParams("YdMainFragment", 2, 0));
        } else if ("qa".equals(mHupuSchemeComm.id)) {
            //问答
            intent = new Intent();
            // The 'showtime', 'qa' and first 'gear' branches test the id, not the mode, so they
            // catch any mode not matched above: mode 'x' with id 'qa' opens this screen, and mode
            // 'gear' with id 'gear' takes the id branch rather than the mode branch below.
            intent.setAction("hupu.action.TagsAskActivity");
            intent.putExtra("isTag", false);
        } else if ("gear".equalsIgnoreCase(mHupuSchemeComm.id)) {
            // 进入装备
            EventBus.getDefault().post(new RangeParams("GearHomeFragment", 4, 0));
        } else if ("gear".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            // 装备相关硬广
            if (!TextUtils.isEmpty(mHupuSchemeComm.tbId)) {
                // A non-empty tbId forwards the link's original Uri as a share event; the custom
                // toast is shown first only when tb_toastmsg is also set.
                if (!TextUtils.isEmpty(mHupuSchemeComm.tb_toastmsg)) {
                    // The toast inflates its custom layout against the application instance, not
                    // the passed context.
                    View layout = View.inflate(JalraBexApp.getAppInstance(), R.layout.alitrade_toast, null);
                    TextView act = (TextView) layout.findViewById(R.id.alitrade_toast);
                    act.setText(mHupuSchemeComm.tb_toastmsg);
                    Toast toast = new Toast(JalraBexApp.getAppInstance());
                    toast.setView(layout);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
                EventBus.getDefault().post(new ShareParams(mHupuSchemeComm.mUri, "", true));
            } else {
                // 进入装备
                EventBus.getDefault().post(new RangeParams("GearHomeFragment", 4, 0));
            }
        } else if ("gearAdvisor".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            // 进入装备评测
            String reportUrl = MySharedPreferencesMgr.getString("gearHomeUrl", "");
            // The page URL comes from preferences under 'gearHomeUrl'; if none is stored, an empty
            // string is passed as main_url.
            intent = new Intent();
            intent.setAction("hupu.action.EquipmentTestActivity");
            intent.putExtra("main_url", reportUrl);
        } else if ("gearShoe".equalsIgnoreCase(mHupuSchemeComm.mode)
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            // 跳到装备详情
            intent = new Intent();
            intent.setAction("hupu.action.ProductDetailsActivity");
            intent.putExtra("gearId", mHupuSchemeComm.id);
        } else if ("gearComment".equalsIgnoreCase(mHupuSchemeComm.mode)
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            // 跳到装备评价
            if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
                // Comment and rating links share CommentEditActivity and differ only in
                // comment_type, which is 2 here and 1 in the rating branch. With no stored token,
                // an EmptyParams event is posted instead and true is returned.
                String gearId = mHupuSchemeComm.id;
                intent = new Intent();
                intent.setAction("hupu.action.CommentEditActivity");
                intent.putExtra("gearId", gearId);
                intent.putExtra("comment_type", 2);
            } else {
                // 出现登录框
                EventBus.getDefault().post(new EmptyParams());
                // Returning true marks the link as handled, although only the prompt event has
                // been posted.
                return true;
            }
        } else if ("gearRating".equalsIgnoreCase(mHupuSchemeComm.mode)
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            // 跳到装备打分
            if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
                String gearId = mHupuSchemeComm.id;
                intent = new Intent();
                intent.setAction("hupu.action.CommentEditActivity");
                intent.putExtra("gearId", gearId);
                intent.putExtra("comment_type", 1);
            } else {
                // 出现登录框
                EventBus.getDefault().post(new EmptyParams());
                return true;
            }
        } else if ("gearSet".equalsIgnoreCase(mHupuSchemeComm.mode)
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            // 跳到装备专辑
            String setId = mHupuSchemeComm.id;
            intent = new Intent();
            intent.setAction("hupu.action.EquipAlbumActivity");
            intent.putExtra("setId", setId);
        } else if ("wv_gear_search".equalsIgnoreCase(mHupuSchemeComm.mode)
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            // 跳到装备搜索结果
            String url = mHupuSchemeComm.id;
            // The id itself carries the search URL and is passed on as the url extra.
            intent = new Intent();
            intent.setAction("hupu.action.EquipSearchResultActivity");
            intent.putExtra("url", url);
        } else if ("gearStore".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            // 跳到装备商城
            intent = new Intent();
            intent.setAction("hupu.action.TabEquipmentActivity");
        } else if ("flashSales".equalsIgnoreCase(mHupuSchemeComm.mode)
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            //跳转到限时抢购
            intent = new Intent();
            intent.setAction("hupu.action.FlashSaleActivity");
            intent.putExtra("flashid", mHupuSchemeComm.id);
        } else if ("userInfo".equalsIgnoreCase(mHupuSchemeComm.mode)
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            // 个人中心，区分己方和他方
            String uid = mHupuSchemeComm.id;
            // The own center opens only when a uid is stored and equals the link's id; an empty
            // stored uid always leads to the other-user center. Both helpers get the context, and
            // the branch returns true without reaching the shared launch code.
            if (HuRunUtils.isNotEmpty(MySharedPreferencesMgr.getString("uid", ""))
                    && MySharedPreferencesMgr.getString("uid", "").equals(uid)) {
                HuRunUtils.toMyselfCenter(uid, context);
            } else {
                HuRunUtils.toOtherCenter(uid, context);
            }
            return true;
        } else if ("login".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            // 登录框
            EventBus.getDefault().post(new EmptyParams());
            return true;
        } else if ("groupRoom".equalsIgnoreCase(mHupuSchemeComm.mode)
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            // 跳到跑团群
            EventBus.getDefault().post(new KeyIndexParams(mHupuSchemeComm.id, 10));
            return true;
        } else if ("createAct".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            // 跳转至活动编辑页（新建活动入口）
            intent = new Intent();
            intent.setAction("hupu.action.ChangeActActivity");
        } else if ("actList".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            // 活动进行列表
            intent = new Intent();
            intent.setAction("hupu.action.GroupActListWebActivity");
        } else if ("actDetail".equalsIgnoreCase(mHupuSchemeComm.mode)
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            // 活动详情，id格式为"活动id,跑团id"
            String[] tmp = mHupuSchemeComm.id.split(",");
            // The id has the form 'activityId,groupId': '55,7' gives act_id '55' and gid '7',
            // fields after the second are ignored, and a single value such as '55' returns true
            // without opening anything.
            if (tmp.length < 2) {
                return true;
            }
            intent = new Intent();
            intent.setAction("hupu.action.GroupActDetailActivity");
            intent.putExtra("gid", tmp[1]);
            intent.putExtra("act_id", tmp[0]);
        } else if ("createGroup".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            // 创建跑团
            intent = new Intent();
            intent.setAction("hupu.action.CreateGroupActivity");
        } else if ("groupAuth".equalsIgnoreCase(mHupuSchemeComm.mode)
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            // 跑团认证
            intent = new Intent();
            intent.setAction("hupu.action.AuthGroupActivity");
            intent.putExtra("gid", mHupuSchemeComm.id);
            intent.putExtra("type", 3);
        } else if ("message".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            // 消息首页
            intent = new Intent();
            intent.setAction("hupu.action.MessageActivity");
        } else if ("order".equalsIgnoreCase(mHupuSchemeComm.mode)
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            //下单页面
            intent = new Intent();
            intent.setAction("hupu.action.SureOrderActivity");
            // The order screen gets a Bundle with the scheme's parameter list and with the id as
            // the order type, both under fixed keys.
            Bundle b = new Bundle();
            b.putStringArrayList("order_params", mHupuSchemeComm.paramsList);
            b.putString("order_type", mHupuSchemeComm.id);
            intent.putExtras(b);
        } else if ("orderPay".equalsIgnoreCase(mHupuSchemeComm.mode)
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            intent = new Intent();
            intent.setAction("hupu.action.OrderPayActvity");
            intent.putExtra("orderId", mHupuSchemeComm.id);
        } else if ("orderDetail".equalsIgnoreCase(mHupuSchemeComm.mode)
                && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            intent = new Intent();
            intent.setAction("hupu.action.OrderDetailSpaceActivity");
            intent.putExtra("orderId", mHupuSchemeComm.id);
        } else if ("url".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            // 独立的运营页面，如积分等
            EventBus.getDefault().post(new ShareParams(mHupuSchemeComm.url, "", true));
            // The link's url field, not its original Uri, is forwarded as a share event.
            return true;
        } else if ("messagelist".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            intent = new Intent();
            intent.setAction("hupu.action.MessageActivity");
            // The messages screen opens with moudel 0 here; 'socaillist', 'groupllist' and
            // 'profilelist' all open it with moudel 1.
            intent.putExtra("moudel", 0);
        } else if ("socaillist".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            intent = new Intent();
            intent.setAction("hupu.action.MessageActivity");
            intent.putExtra("moudel", 1);
        } else if ("liveMsg".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            // 直播小黑板，不做跳转
        } else if ("groupInfo".equalsIgnoreCase(mHupuSchemeComm.mode) && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            intent = new Intent();
            intent.setAction("hupu.action.GroupsInformationActivity");
            intent.putExtra("gid", mHupuSchemeComm.id);
            intent.putExtra("is_notification", 11);

        } else if ("groupllist".equals(mHupuSchemeComm.mode)) {
            intent = new Intent();
            intent.setAction("hupu.action.MessageActivity");
            intent.putExtra("moudel", 1);
        } else if ("profilelist".equalsIgnoreCase(mHupuSchemeComm.mode) && !TextUtils.isEmpty(mHupuSchemeComm.id)) {
            intent = new Intent();
            intent.setAction("hupu.action.MessageActivity");
            intent.putExtra("moudel", 1);
        } else if ("liveMsgList".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            //直播小黑板列表
            intent = new Intent();
            intent.setAction("hupu.action.liveMsgList");
        } else if ("liveDetail".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            // This branch does not check the id; whatever value it holds is posted.
            EventBus.getDefault().post(new PathParams(mHupuSchemeComm.id));
            return true;
        } else if ("liveList".equalsIgnoreCase(mHupuSchemeComm.mode)) {
            //直播模块
            EventBus.getDefault().post(new DefaultParams());
            return true;
        } else {
            // Any mode not matched above returns false, with nothing posted or launched.
            return false;
        }
        // Branches that post an event without returning, such as 'groupRecord', 'showtime' or
        // 'gear' with a tbId, reach here with intent null, as does the empty 'liveMsg' branch, so
        // all of them return false.
        if (intent == null) {
            return false;
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and Android
        // requires a new task to start an activity from such a context; setFlags replaces all
        // flags, so it must come before addFlags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // An implicit intent passed to startActivity only resolves to activities whose intent
        // filter lists the DEFAULT category, so every target action's filter must include it.
        intent.addCategory("android.intent.category.DEFAULT");
        // If no activity matches the action, startActivity throws, and nothing here catches that.
        context.startActivity(intent);
        return true;
    }
}
