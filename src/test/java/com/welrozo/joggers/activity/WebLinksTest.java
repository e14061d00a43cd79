/*
 * Signs in as user 501 with token tok1 before each test and takes the backend from the StandIn
 * rule, whose answer for a path a test can replace. The first test makes the community tab's home
 * request return one activity linking to a page on that backend, taps its title and checks the
 * browser loads the page and hides its error view. The second builds the browser once for each
 * scheme link in a table and checks that it finishes at once and that the screen it started is the
 * expected class.
 */
package com.welrozo.joggers.activity;

import static com.welrozo.joggers.weightscale.Steps.idle;
import static com.welrozo.joggers.weightscale.Steps.next;
import static com.welrozo.joggers.weightscale.Steps.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.weightscale.Steps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app browser: a web link opens it on the page; each link of the app's own scheme opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class WebLinksTest {

    @Rule
    public final AppTestSupport.StandIn standIn = new AppTestSupport.StandIn();

    @Before
    public void setUp() {
        AppTestSupport.signIn("tok1", "501");
    }

    @Test
    public void aWebLinkOnTheCommunityTabOpensThePageInTheAppsBrowser() throws Exception {
        // The page lives on the test backend's base URL, so loading it stays inside the test.
        String page = standIn.backend.baseUrl() + "show/autumn-run.html";
        // Of this answer only the activity entry matters: its title is what gets tapped and its
        // link is the page.
        standIn.answer("bbs/home", "{\"status\":{\"code\":\"200\",\"msg\":\"ok\"},\"result\":{\"updated_at\":1,\"channels\":["
                + "{\"title\":\"跑鞋\"},{\"title\":\"装备\"},{\"title\":\"问答\"},{\"title\":\"活动\"}],\"activity\":[{\"title\":\"秋季跑\","
                + "\"link\":\"" + page + "\",\"start_time\":\"1700000000\",\"end_time\":\"4102444800\",\"thumb_img\":\"\"}]}}");
        HomeActivity tab = Steps.homeTab(R.id.tab_youdao_layout);
        tapText(tab, "秋季跑");

        WebActivity web = next(tab, WebActivity.class);
        WebView view = (WebView) web.findViewById(R.id.hupu_web_view);
        // Only the start of the loaded URL is compared, so anything the browser adds after the
        // page address does not fail the check.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(page));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.hupu_web_err).getVisibility());
    }

    @Test
    public void eachSchemeLinkGivenToTheBrowserOpensTheScreenItNames() {
        Application app = Steps.app();
        // Each row pairs a link with the class it must start; several links share a class, such as
        // topicboard and topictag, and the last row wraps a web address after url/ and reopens the
        // browser itself.
        String[][] links = {
                {"joggers://news/101", "com.youdao.ui.activity.PostDetailActivity"},
                {"joggers://topicboard/hotans", "com.youdao.activity.TagListActivity"},
                {"joggers://topictag/7", "com.youdao.activity.TagListActivity"},
                {"joggers://topicSearch/跑鞋", "com.youdao.ui.activity.TopicDetailActivity"},
                {"joggers://profile/77", "com.welrozo.joggers.centerpage.ui.activity.CenterActivity"},
                {"joggers://userInfo/77", "com.welrozo.joggers.centerpage.ui.activity.CenterActivity"},
                {"joggers://Gqrcode/12", "com.welrozo.joggers.activity.GroupsIntroductionActivity"},
                {"joggers://groupList", "com.welrozo.joggers.activity.GroupsListActivity"},
                {"joggers://groupRank/12", "com.welrozo.joggers.activity.GroupsInformationActivity"},
                {"joggers://groupInfo/12", "com.welrozo.joggers.activity.GroupsIntroductionActivity"},
                {"joggers://groupMsg/12", "com.welrozo.joggers.activity.GroupsMessageActivity"},
                {"joggers://run", "com.welrozo.joggers.activity.HomeActivity"},
                {"joggers://login", "com.welrozo.joggers.activity.NewLoginActivity"},
                {"joggers://gearAdvisor", "com.youdao.activity.EquipmentTestActivity"},
                {"joggers://gearShoe/5", "com.youdao.activity.ProductDetailsActivity"},
                {"joggers://gearStore", "com.youdao.activity.TabEquipmentActivity"},
                {"joggers://flashSales/3", "com.youdao.ui.activity.FlashSaleActivity"},
                {"joggers://createAct", "com.welrozo.joggers.activity.group.ChangeActActivity"},
                {"joggers://actList", "com.welrozo.joggers.activity.group.GroupActListWebActivity"},
                {"joggers://actDetail/34,12", "com.welrozo.joggers.activity.group.GroupActDetailActivity"},
                {"joggers://createGroup", "com.welrozo.joggers.activity.CreateGroupActivity"},
                {"joggers://groupAuth/12", "com.welrozo.joggers.activity.group.AuthGroupActivity"},
                {"joggers://messagelist", "com.welrozo.joggers.centerpage.ui.activity.MessageHomeActivity"},
                {"joggers://orderDetail/9", "com.welrozo.joggers.activity.order.OrderDetailSpaceActivity"},
                {"joggers://liveMsgList", "com.welrozo.joggers.weikelive.ui.activity.MsgListActivity"},
                {"joggers://liveDetail/r1", "com.welrozo.joggers.weikelive.ui.activity.LiveDetailActivity"},
                {"joggers://liveList", "com.welrozo.joggers.weikelive.ui.activity.LiveListActivity"},
                {"joggers://bbs/qa", "com.youdao.activity.TagsAskActivity"},
                {"joggers://wv_gear_search/shoes", "com.youdao.ui.activity.EquipSearchResultActivity"},
                {"joggers://order/2?gid=12", "com.welrozo.joggers.activity.group.SureOrderActivity"},
                {"joggers://orderPay/9", "com.welrozo.joggers.activity.group.OrderPayActvity"},
                {"joggers://url/" + standIn.backend.baseUrl() + "rewards", "com.welrozo.joggers.activity.WebActivity"},
        };
        for (String[] link : links) {
            // A fresh browser is built for each link, given the link as its url extra.
            WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", link[0])).setup().get();
            idle();
            // The link is the failure message, so a failing row names itself.
            assertTrue(link[0], web.isFinishing());
            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull(link[0], started);
            // An intent without an explicit component is resolved through the package manager, so
            // links that start implicit intents are checked by the class that would handle them.
            String name = started.getComponent() != null ? started.getComponent().getClassName()
                    : app.getPackageManager().resolveActivity(started, 0).activityInfo.name;
            assertEquals(link[0], link[1], name);
            // The started-activity queue is shared across iterations; emptying it here makes the
            // next link's lookup see its own intent, not one left over from this link.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // drops what the screens started besides the link
            }
        }
    }
}
