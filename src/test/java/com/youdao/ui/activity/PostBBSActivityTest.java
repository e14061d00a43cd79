package com.youdao.ui.activity;

import static com.youdao.CommunityScreens.await;
import static com.youdao.CommunityScreens.awaitText;
import static com.youdao.CommunityScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.db.DraftAndTagDao;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.service.LoadDataService;
import com.welrozo.picture.ui.activity.PictureEditActivity;
import com.youdao.CommunityScreens;
import com.youdao.R;
import com.youdao.activity.MessageDraftListActivity;
import com.youdao.activity.MyNewsPostActivity;
import com.youdao.pic.ChangePicActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PostBBSActivityTest {

    /**
     * Each test assigns this from its own data set before doing anything else, and tearDown stops
     * it once the test ends.
     */
    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * From the feed's camera: a picture, a label and text make a post that the sending service hands to the server;
     * the writer opened again shows the labels it kept.
     */
    @Test
    public void aPostWithAPictureAndALabelIsSent() throws Exception {
        // The "postbbs" data set accepts the publish, as the success toast below shows; the draft
        // tests use "postdraft", whose answer refuses it.
        backend = CommunityScreens.backend("postbbs");
        MySharedPreferencesMgr.setString("token", "tok1");
        HomeActivity home = CommunityScreens.openCommunityTab();
        // The writer arrives with one album picture already attached and its picture editor
        // already answered.
        final PostBBSActivity post = writerWithOnePicture(home);

        // post_label_fix holds the label chips from the server's category list (the
        // getPublishCategoryList requests counted at the end), and this data set gives two of
        // them.
        final ViewGroup labels = (ViewGroup) post.findViewById(R.id.post_label_fix);
        await(() -> labels.getChildCount() == 2);
        // Picking "训练" selects the label whose category goes out as cid.
        text(labels, "训练").performClick();
        ((EditText) post.findViewById(R.id.post_editcontent)).setText("今天跑了十公里");
        post.findViewById(R.id.postshowtime_publish).performClick();
        // Publishing closes the writer at once, and the sending service does the upload
        // afterwards, so the request has to be awaited.
        assertTrue(post.isFinishing());

        // Every other call in these tests passes a wait time here, so 0 makes each poll a plain
        // look, and await does the repeating.
        await(() -> backend.awaitRequest("bbs/publishPost", 0) != null);
        BackendStandIn.Request sent = backend.awaitRequest("bbs/publishPost", 0);
        assertEquals("今天跑了十公里", sent.param("content"));
        // The picked label's category arrives as cid "5", and the one album picture arrives as the
        // only attached file.
        assertEquals("5", sent.param("cid"));
        assertEquals(1, sent.files.size());
        // The toast depends on the server's answer, so it is polled for rather than read at once.
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // A long press opens a fresh writer with no picture, and its labels must again number two.
        home.findViewById(R.id.layout_camera).performLongClick();
        ViewGroup again = (ViewGroup) CommunityScreens.next(PostBBSActivity.class).findViewById(R.id.post_label_fix);
        await(() -> again.getChildCount() == 2);
        // One category-list request across both writers shows that the second writer used the
        // labels kept from the first and did not fetch them again.
        assertEquals(1, backend.requests().stream().filter(r -> r.path.equals("bbs/getPublishCategoryList")).count());
    }

    /** A post the server refuses is kept as a draft; the draft box (me tab, my posts) opens it again in the editor. */
    @Test
    public void aPostTheServerRefusesIsKeptAsADraftAndOpensFromTheDraftBox() throws Exception {
        backend = CommunityScreens.backend("postdraft");
        MySharedPreferencesMgr.setString("token", "tok1");
        HomeActivity home = CommunityScreens.openCommunityTab();
        home.findViewById(R.id.layout_camera).performLongClick();
        // Runs the LoadDataService that the camera press started; each test does this before it
        // takes its first writer.
        CommunityScreens.runStartedService(LoadDataService.class);
        PostBBSActivity post = CommunityScreens.next(PostBBSActivity.class);
        ((EditText) post.findViewById(R.id.post_editcontent)).setText("雨中十公里");
        post.findViewById(R.id.postshowtime_publish).performClick();
        await(() -> backend.awaitRequest("bbs/publishPost", 0) != null);
        // A refused publish leaves the text stored as a draft, and await polls the DAO until a
        // draft with this content shows up.
        await(() -> new DraftAndTagDao(post).getDrafts().stream().anyMatch(d -> "雨中十公里".equals(d.getContent())));

        home.findViewById(R.id.tab_mine_layout).performClick();
        // tick is called so that the me tab is showing before center_topics is pressed.
        CommunityScreens.tick();
        home.findViewById(R.id.center_topics).performClick();
        MyNewsPostActivity mine = CommunityScreens.next(MyNewsPostActivity.class);
        mine.findViewById(R.id.my_post_draft).performClick();
        MessageDraftListActivity drafts = CommunityScreens.next(MessageDraftListActivity.class);
        final ListView list = (ListView) drafts.findViewById(R.id.lv_msg_draft);
        // A one-slot array lets the lambda record the matching title, because a lambda can only
        // capture effectively final locals.
        final TextView[] draft = new TextView[1];
        await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row is built straight from the adapter with no recycled view, so every
                // entry is checked, whether or not the list has laid it out.
                TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_item_title);
                if ("雨中十公里".equals(title.getText().toString())) {
                    draft[0] = title;
                }
            }
            // If several drafts share this title, the last one found wins; await repeats the scan
            // until one matches.
            return draft[0] != null;
        });
        // Tapping the title opens the draft in a new writer, and that writer must show the saved
        // text.
        draft[0].performClick();
        PostBBSActivity again = CommunityScreens.next(PostBBSActivity.class);
        assertEquals("雨中十公里", ((EditText) again.findViewById(R.id.post_editcontent)).getText().toString());
    }

    /** A refused post's brackets, ampersand and runs of spaces come back as typed when its draft opens again. */
    @Test
    public void aDraftOpensAgainWithItsTextAsTyped() throws Exception {
        backend = CommunityScreens.backend("postdraft");
        MySharedPreferencesMgr.setString("token", "tok1");
        HomeActivity home = CommunityScreens.openCommunityTab();
        home.findViewById(R.id.layout_camera).performLongClick();
        CommunityScreens.runStartedService(LoadDataService.class);
        PostBBSActivity post = CommunityScreens.next(PostBBSActivity.class);
        // The text mixes "<b", "&" and a run of two spaces, so any markup handling or space
        // collapsing on the way into the draft and back would show in the comparison.
        String typed = "雨中<b & 十  公里";
        ((EditText) post.findViewById(R.id.post_editcontent)).setText(typed);
        post.findViewById(R.id.postshowtime_publish).performClick();
        // Exactly one draft is awaited, because theOnlyDraftOpenedAgain only goes on when the box
        // holds a single entry.
        await(() -> new DraftAndTagDao(post).getDrafts().size() == 1);

        assertEquals(typed, ((EditText) theOnlyDraftOpenedAgain(home).findViewById(R.id.post_editcontent)).getText().toString());
    }

    /** A refused post with a picture is kept as a draft that opens again in the editor with its picture. */
    @Test
    public void aRefusedPostWithAPictureOpensFromTheDraftBoxWithIt() throws Exception {
        backend = CommunityScreens.backend("postdraft");
        MySharedPreferencesMgr.setString("token", "tok1");
        HomeActivity home = CommunityScreens.openCommunityTab();
        PostBBSActivity post = writerWithOnePicture(home);
        ((EditText) post.findViewById(R.id.post_editcontent)).setText("雨中十公里");
        post.findViewById(R.id.postshowtime_publish).performClick();
        await(() -> new DraftAndTagDao(post).getDrafts().stream().anyMatch(d -> "雨中十公里".equals(d.getContent())));

        PostBBSActivity again = theOnlyDraftOpenedAgain(home);
        // the picture and the add tile
        assertEquals(2, ((GridView) again.findViewById(R.id.postshowtime_grid)).getAdapter().getCount());
    }

    /** Text with angle brackets, an ampersand and runs of spaces stays as typed, its topic a link, and goes out so. */
    @Test
    public void typedBracketsAmpersandsAndSpacesStayAsTypedAndAreSent() throws Exception {
        backend = CommunityScreens.backend("postbbs");
        MySharedPreferencesMgr.setString("token", "tok1");
        CommunityScreens.openCommunityTab().findViewById(R.id.layout_camera).performLongClick();
        CommunityScreens.runStartedService(LoadDataService.class);
        PostBBSActivity post = CommunityScreens.next(PostBBSActivity.class);
        EditText field = (EditText) post.findViewById(R.id.post_editcontent);
        // A topic between hashes comes first, then "<b", "&", ">", a newline and two runs of two
        // spaces.
        String typed = "#间歇跑# 心率<b区 & 配速>5\n  慢跑  两圈";
        field.setText(typed);
        Editable shown = field.getText();
        assertEquals(typed, shown.toString());
        // Exactly one clickable span is expected, and it covers only the hashed topic, so "<b"
        // must not start anything of its own.
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("#间歇跑#", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());

        post.findViewById(R.id.postshowtime_publish).performClick();
        await(() -> backend.awaitRequest("bbs/publishPost", 0) != null);
        // The content parameter must equal the typed text character for character, with nothing
        // escaped or trimmed.
        assertEquals(typed, backend.awaitRequest("bbs/publishPost", 0).param("content"));
    }

    /** The writer's topic list shows a topic named only "#", and picking it puts it into the text. */
    @Test
    public void aTopicNamedOnlyAHashIsListedAndPicked() throws Exception {
        backend = CommunityScreens.backend("postbbs");
        MySharedPreferencesMgr.setString("token", "tok1");
        HomeActivity home = CommunityScreens.openCommunityTab();
        home.findViewById(R.id.layout_camera).performLongClick();
        CommunityScreens.runStartedService(LoadDataService.class);
        PostBBSActivity post = CommunityScreens.next(PostBBSActivity.class);
        // The add-topic button fills topic_list, and the row whose text is "#" is tapped through
        // that text's parent view.
        post.findViewById(R.id.postshowtime_addtopic).performClick();
        ((View) awaitText(post, R.id.topic_list, "#").getParent()).performClick();
        // The chosen topic goes into the text wrapped in hashes, so "#" becomes "#" + "#" + "#",
        // that is "###".
        assertEquals("###", ((EditText) post.findViewById(R.id.post_editcontent)).getText().toString());
    }

    /** The me tab's posts, their draft box, and its one draft opened again in the writer. */
    private static PostBBSActivity theOnlyDraftOpenedAgain(HomeActivity home) throws Exception {
        // The draft box is reached the way a user would reach it: the me tab, its center_topics
        // entry for the user's posts, then the draft button.
        home.findViewById(R.id.tab_mine_layout).performClick();
        CommunityScreens.tick();
        home.findViewById(R.id.center_topics).performClick();
        CommunityScreens.next(MyNewsPostActivity.class).findViewById(R.id.my_post_draft).performClick();
        final ListView list = (ListView) CommunityScreens.next(MessageDraftListActivity.class).findViewById(R.id.lv_msg_draft);
        // The adapter may still be unset when the list first appears, so it is checked for null
        // before its count must reach exactly one.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The title view built from the adapter carries the click that opens the draft in a new
        // writer.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_title).performClick();
        return CommunityScreens.next(PostBBSActivity.class);
    }

    /** From the feed's camera, one picture from the album to the writer. */
    private static PostBBSActivity writerWithOnePicture(HomeActivity home) throws Exception {
        // Unlike the long press, a plain press goes through ChangePicActivity to choose pictures
        // first.
        home.findViewById(R.id.layout_camera).performClick();
        CommunityScreens.runStartedService(LoadDataService.class);

        ChangePicActivity pictures = CommunityScreens.next(ChangePicActivity.class);
        pictures.findViewById(R.id.pic_change_album).performClick();
        // The album button starts a picker for a result, and the test answers it with the file URI
        // of a fresh PNG, as if the user had picked that file.
        Intent pick = shadowOf(pictures).getNextStartedActivityForResult().intent;
        shadowOf(pictures).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // Done hands the chosen picture to a new writer.
        pictures.findViewById(R.id.pic_done).performClick();

        PostBBSActivity post = CommunityScreens.next(PostBBSActivity.class);
        // one picture opens its editor at once; the writer leaves it unchanged
        Intent edit = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(PictureEditActivity.class.getName(), edit.getComponent().getClassName());
        shadowOf(post).receiveResult(edit, Activity.RESULT_CANCELED, null);
        return post;
    }

    /**
     * Writes an 80 by 60 ARGB_8888 bitmap as a PNG at quality 100 into a new temp file named
     * IMG_….png; try-with-resources closes the stream before the file is returned.
     */
    static File picture() throws Exception {
        File file = File.createTempFile("IMG_", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
