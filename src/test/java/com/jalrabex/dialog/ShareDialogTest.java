/*
 * Drives the app from the home screen to a post's share dialog and checks each way out of it:
 * QZone, which must receive the post's title, text, link and picture, and the in-app friend and
 * group targets, which must send an IM card to the chosen conversation. The StandIn rule supplies
 * the backend, whose answers are registered in setUp before any screen asks for them, and the IM
 * client is signed in first. Platform keeps the last share params and platform in static fields,
 * and dialogs are found through Robolectric's list of shown dialogs.
 */
package com.jalrabex.dialog;

import static com.welrozo.joggers.weightscale.Steps.idle;
import static com.welrozo.joggers.weightscale.Steps.next;
import static com.welrozo.joggers.weightscale.Steps.tapId;
import static com.welrozo.joggers.weightscale.Steps.tapText;
import static com.welrozo.joggers.weightscale.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.jalrabex.common.ApiUrls;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.utils.DBUtils;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.MyFriendsActivity;
import com.welrozo.joggers.activity.ShareGroupActivity;
import com.welrozo.joggers.activity.msg.ImTestSupport;
import com.welrozo.joggers.view.sortlistview.CityItem;
import com.welrozo.joggers.weightscale.Steps;
import com.youdao.ui.activity.PostDetailActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RichContentMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing from the community tab (an event row links to a post): through the share dialog to a platform. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogTest {

    /**
     * Opening of every successful reply, left unclosed: each caller appends the result object and
     * one more brace that closes the outer object.
     */
    private static final String OK = "{\"status\":{\"code\":\"200\",\"msg\":\"ok\"},\"result\":";

    @Rule
    public final AppTestSupport.StandIn standIn = new AppTestSupport.StandIn();
    /**
     * Backend base URL, needed because the post's photo link and the expected imageUrl are built
     * from it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = standIn.backend.baseUrl();
        // Signs the IM client in before any screen opens, so sends from ShareInAppDialog have a
        // signed-in user.
        ImTestSupport.signIn("im-share");
        // The community home: four channels, one gear post and one event whose link names news
        // 101, the row sharePost taps to reach the post.
        standIn.answer("bbs/home", OK + "{\"updated_at\":1700000000,\"channels\":[{\"title\":\"跑鞋\",\"image\":\"\",\"scheme\":\"\"},{\"title\":\"装备\",\"image\":\"\",\"scheme\":\"\"},{\"title\":\"问答\",\"image\":\"\",\"scheme\":\"\"},{\"title\":\"活动\",\"image\":\"\",\"scheme\":\"\"}],"
                + "\"gearNews\":[{\"news_id\":\"101\",\"uid\":\"7\",\"title\":\"新跑鞋试穿\",\"content\":\"脚感很轻\",\"thumb_img\":[]}],"
                + "\"activity\":[" + activity("新鞋试跑会", "joggers://news/101") + "]}}");
        // Post 101 with its title, description and one photo on the backend; these are the values
        // the share assertions compare against.
        standIn.answer("bbs/postData", OK + "{\"isLove\":\"0\",\"isCollect\":\"0\",\"postInfo\":{\"uid\":\"7\",\"news_id\":\"101\",\"type\":\"1\","
                + "\"title\":\"新跑鞋试穿\",\"short_desc\":\"脚感很轻\",\"nickname\":\"小跑\",\"add_time\":\"1700000000\","
                + "\"thumb_img\":[\"" + base + "img/shoe.jpg\"],\"content\":\"脚感很轻\",\"loves\":\"0\",\"total_comment\":\"0\"},\"newComment\":[]}}");
        // the post's photo, which the share dialog downloads and decodes: a real (small) PNG
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // ImageIO writes the blank 8 by 8 RGB image into the byte buffer, which is then served for
        // the photo path.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        standIn.answer("img/shoe.jpg", photo.toByteArray());
    }

    /**
     * Only the title and link vary; the times are fixed so every test sees the same event.
     */
    private static String activity(String title, String link) {
        return "{\"title\":\"" + title + "\",\"link\":\"" + link + "\",\"start_time\":\"1700000000\",\"end_time\":\"4102444800\",\"thumb_img\":\"\"}";
    }

    /**
     * Walks every shown dialog and keeps the last one of the class, so with two ShareDialogs shown
     * the later is returned; fails unless one is found and still showing.
     */
    private static <T extends Dialog> T shown(Class<T> cls) {
        Dialog dialog = null;
        for (Dialog each : ShadowDialog.getShownDialogs()) {
            dialog = cls.isInstance(each) ? each : dialog;
        }
        assertTrue(dialog != null && dialog.isShowing());
        return cls.cast(dialog);
    }

    /** From home: the community tab, the event row that links to the post, the post's share button. */
    private PostDetailActivity sharePost() throws Exception {
        // Opens the community tab; the event title is then tapped to open the post it links to.
        HomeActivity home = Steps.homeTab(R.id.tab_youdao_layout);
        tapText(home, "新鞋试跑会");
        PostDetailActivity post = next(home, PostDetailActivity.class);
        tapId(post, R.id.btn_post_data_share);
        return post;
    }

    /** The dialog shows every target; QZone is tapped; returns what the app handed the platform. */
    private Platform.ShareParams shareToQZone() throws Exception {
        // Every target, cancel included, must be visible; the view's resource name is the failure
        // message so a missing one is named.
        ShareDialog dialog = shown(ShareDialog.class);
        for (int id : new int[] {R.id.share_weixin, R.id.share_friend, R.id.share_qq, R.id.share_zone, R.id.share_sina,
                R.id.share_myfriend, R.id.share_group, R.id.tv_cancel}) {
            assertTrue(dialog.getContext().getResources().getResourceEntryName(id), dialog.findViewById(id).isShown());
        }
        // Cleared so the wait below can only end on the share made by this click, not one left
        // from an earlier test.
        Platform.lastShared = null;
        dialog.findViewById(R.id.share_zone).performClick();
        // The share finishes asynchronously, so the wait polls for it; idle then runs queued
        // main-looper work such as the toast and the dismissal.
        waitFor(() -> Platform.lastShared != null);
        idle();
        assertEquals("QZone", Platform.lastPlatform.getName());
        // The latest toast must be the app's share-failure text, and the dialog must be gone by
        // then.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isShowing());
        return Platform.lastShared;
    }

    @Test
    public void aPostIsSharedWithItsTitleTextLinkAndPicture() throws Exception {
        sharePost();
        Platform.ShareParams shared = shareToQZone();
        // The title gets the app's bracketed prefix; the link is the news template with {news_id}
        // set to 101 and &r=qq appended, and the image is the photo's backend URL.
        assertEquals("[星火运动]新跑鞋试穿", shared.title);
        assertEquals("脚感很轻", shared.text);
        assertEquals(ApiUrls.newsDetailUrlTemplate.replace("{news_id}", "101") + "&r=qq", shared.titleUrl);
        assertEquals(base + "img/shoe.jpg", shared.imageUrl);
    }

    /** Taps the first row of the list that holds an item the row test accepts, and returns the dialog it opens. */
    private ShareInAppDialog chooseRow(Activity screen, java.util.function.Predicate<CityItem> row) throws Exception {
        // Rows arrive after the screen loads, so each poll rescans the adapter; the one-cell array
        // lets the lambda hand the found index out.
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (row.test((CityItem) list.getAdapter().getItem(i))) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Clicks the row at the found index with no view and id 0; idle runs the click so the
        // dialog is shown before it is looked up.
        list.performItemClick(null, at[0], 0);
        idle();
        ShareInAppDialog dialog = shown(ShareInAppDialog.class);
        // The dialog previews the post's title and description.
        assertEquals("新跑鞋试穿", ((TextView) dialog.findViewById(R.id.dialog_inapp_title)).getText().toString());
        assertEquals("脚感很轻", ((TextView) dialog.findViewById(R.id.dialog_inapp_des)).getText().toString());
        return dialog;
    }

    /** The IM message that the send button sent to the conversation: a card with the post's title and text. */
    private static void assertSentCard(Conversation.ConversationType type, String targetId) {
        // Reads the conversation back from the IM client and casts its latest message to a rich
        // content card.
        Conversation conversation = RongIMClient.getInstance().getConversation(type, targetId);
        RichContentMessage card = (RichContentMessage) conversation.getLatestMessage();
        assertEquals("新跑鞋试穿", card.getTitle());
        assertEquals("脚感很轻", card.getContent());
    }

    @Test
    public void aPostIsSharedToAFriendInsideTheApp() throws Exception {
        // Friend 77 is saved to the local database before the flow, for the friends screen to
        // list.
        DBUtils.getInstance(RuntimeEnvironment.getApplication()).saveMy2Friends(new FriendsListEntity(1, 77, "", "阿木", ""));
        PostDetailActivity post = sharePost();
        shown(ShareDialog.class).findViewById(R.id.share_myfriend).performClick();
        MyFriendsActivity friends = next(post, MyFriendsActivity.class);

        // Picks the row whose friend has uid 77; rows without a friend are skipped.
        ShareInAppDialog dialog = chooseRow(friends, item -> item.getFriend() != null && item.getFriend().uid == 77);
        dialog.findViewById(R.id.dialog_inapp_send).performClick();
        // A private conversation is keyed by the friend's uid as a string.
        assertSentCard(Conversation.ConversationType.PRIVATE, "77");
    }

    @Test
    public void aPostIsSharedToAGroupChatInsideTheApp() throws Exception {
        // Only this test needs the group list: one created group, gid 11, and no joined or pending
        // ones.
        standIn.answer("group/myGroups", OK + "{\"created\":[{\"gid\":\"11\",\"name\":\"晨跑团\",\"role\":1,\"num\":8}],\"joined\":[],\"verify\":[]}}");
        PostDetailActivity post = sharePost();
        shown(ShareDialog.class).findViewById(R.id.share_group).performClick();
        ShareGroupActivity groups = next(post, ShareGroupActivity.class);

        // Picks the row whose group has gid 11; rows without a group are skipped.
        ShareInAppDialog dialog = chooseRow(groups, item -> item.getGroup() != null && "11".equals(item.getGroup().getGid()));
        dialog.findViewById(R.id.dialog_inapp_send).performClick();
        assertSentCard(Conversation.ConversationType.GROUP, "11");
    }
}
