/*
 * Robolectric tests that drive the review flow from a restaurant page's review tab against the
 * in-process server inherited from DiscoveryBase. Before each test, seedReviews restores the
 * review, reply and report tables, so rows written by one test do not reach the next.
 * openRestaurant and reviewTab are called in that order: the first launches the restaurant page,
 * and the second switches its pager to the review tab and waits for rows to be laid out. Each test
 * then taps through the real screens and checks what they wrote by reading the server's tables,
 * with last() returning the most recently appended row.
 */
package com.velsavex.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.account.Member;
import com.velsavex.activity.AddReviewActivity;
import com.velsavex.activity.ReportActivity;
import com.velsavex.activity.RestDetailActivity;
import com.velsavex.activity.ReviewDetailActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.fragment.RestReviewFragment;
import com.velsavex.fragment.dialog.SentimentDialogFragment;
import com.velsavex.server.ServerState;
import com.velsavex.server.VelsavexServer;
import com.velsavex.view.AudioPlayerView;
import com.velsavex.view.RecordingView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** J20 from the restaurant's review tab, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest extends DiscoveryBase {

    /** Each test starts from the seed's reviews. */
    @Before
    public void seedReviews() throws IOException {
        // A fresh copy of the seed is read from disk for every test, so its rows are never the
        // ones the server has been mutating.
        ServerState seed = ServerState.load(VelsavexServer.seedPath());
        for (String table : new String[] {"reviews", "replies", "reports"}) {
            // The server's own list is emptied and refilled rather than swapped for a new one.
            // Tables other than these three are left as earlier code set them.
            server.state().table(table).clear();
            server.state().table(table).addAll(seed.table(table));
        }
    }

    /** The restaurant's page, as a search result or landing item opens it. */
    static Activity openRestaurant(String restUrlId) {
        Activity rest = Host.launch(new Intent(RuntimeEnvironment.getApplication(), RestDetailActivity.class)
                .putExtra("REST_URL_ID", restUrlId));
        // The pager only has an adapter once the page is built, so reviewTab can switch tabs
        // safely after this returns.
        Host.waitFor(() -> ((ViewPager) rest.findViewById(R.id.view_pager)).getAdapter() != null);
        return rest;
    }

    /** The user swipes to the review tab; its first page of reviews has come. */
    static RestReviewFragment reviewTab(Activity rest) {
        ((ViewPager) rest.findViewById(R.id.view_pager)).setCurrentItem(3);
        // The page change and the fragment attach that follows are queued, so they must run before
        // the fragment manager is searched.
        settle();
        // If several fragments match, the last one listed is the one kept.
        RestReviewFragment reviews = null;
        for (Fragment f : ((FragmentActivity) rest).getSupportFragmentManager().getFragments()) {
            if (f instanceof RestReviewFragment) reviews = (RestReviewFragment) f;
        }
        RecyclerView list = reviews.getView().findViewById(R.id.rest_review_recycler_view);
        // Both conditions are needed: the tests call getChildAt(0) at once, which needs laid-out
        // child views and not only adapter items.
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return reviews;
    }

    @Test
    public void readAReviewReplyToItAndToAReplyAndReportIt() {
        startSignedInAs("m-1001");
        Activity rest = openRestaurant("tsui-wah-central");
        RecyclerView list = reviewTab(rest).getView().findViewById(R.id.rest_review_recycler_view);
        list.getChildAt(0).performClick();
        // nextIntent takes the started intent without launching it, so the target class can be
        // checked before Host.launch builds the activity.
        Intent detailIntent = Host.nextIntent();
        assertEquals(ReviewDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = Host.launch(detailIntent);
        settle();
        RecyclerView replies = detail.findViewById(R.id.reply_recyclerView);
        // The seed gives this review two replies, and both must be bound before their texts are
        // checked.
        Host.waitFor(() -> replies.getChildCount() == 2);
        assertTrue(Host.visibleTexts(detail).containsAll(List.of("Agreed, the wings too!", "Next time then.")));

        // A reply to the review.
        detail.findViewById(R.id.review_reply_count_btn).performClick();
        ((EditText) detail.findViewById(R.id.content_et)).setText("Their milk tea too.");
        detail.findViewById(R.id.send_btn).performClick();
        // Sending a reply adds it to the list, so the adapter count going from 2 to 3 marks it as
        // shown.
        Host.waitFor(() -> replies.getAdapter().getItemCount() == 3);
        JsonObject top = last("replies");
        assertEquals("Their milk tea too.", top.get("content").getAsString());
        // A null replyId marks a reply made to the review itself rather than to another reply.
        assertTrue(top.get("replyId").isJsonNull());

        // A reply to Bob's reply under Alice's first one joins that thread.
        Member.later();
        // Tapping reply on the first reply row makes it the target, which the reply_to_layout
        // check then confirms before the text is sent.
        replies.getChildAt(0).findViewById(R.id.reply_tv).performClick();
        Host.idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.reply_to_layout).getVisibility());
        ((EditText) detail.findViewById(R.id.content_et)).setText("See you there.");
        detail.findViewById(R.id.send_btn).performClick();
        Host.waitFor(() -> replies.getAdapter().getItemCount() == 4);
        // rp-1 is the id of the reply that was tapped, so the new row belongs to that thread.
        assertEquals("rp-1", last("replies").get("replyId").getAsString());
        assertTrue(Host.visibleTexts(detail).contains("See you there."));

        // Report the review: no reason is refused, a reason is taken.
        Member.later();
        detail.findViewById(R.id.review_report_btn).performClick();
        Activity report = Host.next();
        assertEquals(ReportActivity.class, report.getClass());
        // No reason has been chosen yet, so the report must be refused: the screen stays open, a
        // toast asks for a reason, and the reports table stays empty.
        report.findViewById(R.id.action_btn).performClick();
        settle();
        assertFalse(report.isFinishing());
        assertEquals("choose a reason for the report", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().table("reports").isEmpty());
        RecyclerView reasons = report.findViewById(R.id.reason_recycler_view);
        Member.later();
        // The row at index 1 is the reason that the stored report is expected to carry as
        // "Offensive content".
        reasons.getChildAt(1).performClick();
        report.findViewById(R.id.action_btn).performClick();
        Host.waitFor(() -> !server.state().table("reports").isEmpty());
        JsonObject filed = last("reports");
        // rv-1 is the review that was opened, so the report is filed against it.
        assertEquals("rv-1", filed.get("reviewId").getAsString());
        assertEquals("Offensive content", filed.getAsJsonArray("reasons").get(0).getAsString());
    }

    /**
     * Eleven more replies on the review and three more under Alice's: the server sends the newest ten, each with its
     * newest three; show-more brings the older ones in above.
     */
    @Test
    public void showMoreRepliesLoadsTheOlderOnesAbove() {
        // Fourteen extra replies go on review rv-1. Numbers 1 to 11 are top-level replies, and
        // numbers 12 to 14 go under rp-1 as sub-replies.
        for (int i = 1; i <= 14; i++) {
            JsonObject reply = new JsonObject();
            reply.addProperty("id", "rp-x" + i);
            reply.addProperty("reviewId", "rv-1");
            reply.addProperty("replyId", i > 11 ? "rp-1" : null);
            reply.addProperty("memberId", "m-1002");
            reply.addProperty("content", (i > 11 ? "Sub " : "Reply ") + i);
            // Reply i is dated i hours before now, so Reply 1 is the newest added reply and Reply
            // 11 the oldest. With ten top-level replies sent, Reply 1 to Reply 10 show and Reply
            // 11 waits for show-more, as the assertions below expect.
            reply.addProperty("createTimestamp", System.currentTimeMillis() - i * 3_600_000L);
            server.state().table("replies").add(reply);
        }
        startSignedInAs("m-1001");
        RecyclerView list = reviewTab(openRestaurant("tsui-wah-central")).getView().findViewById(R.id.rest_review_recycler_view);
        list.getChildAt(0).performClick();
        Activity detail = Host.launch(Host.nextIntent());
        RecyclerView replies = detail.findViewById(R.id.reply_recyclerView);
        Host.waitFor(() -> Host.visibleTexts(detail).contains("Show more replies"));
        assertTrue(Host.visibleTexts(detail).containsAll(List.of("Reply 10", "Reply 1")));
        assertFalse(Host.visibleTexts(detail).contains("Reply 11"));
        // The row heads the list (a section row wraps its layout); a tap on it.
        ((ViewGroup) replies.getChildAt(0)).getChildAt(0).performClick();
        // The count reaching 16 marks the older replies as merged in; settle then lets the list
        // lay them out before the rows are read by position.
        Host.waitFor(() -> replies.getAdapter().getItemCount() == 16);
        settle();
        // After the merge, the seed's first reply is the oldest and heads the list. Its own older
        // sub-reply is not yet loaded, as the next assertion checks.
        assertEquals("Agreed, the wings too!", ((TextView) replies.getChildAt(0).findViewById(R.id.content_tv)).getText().toString());
        assertTrue(Host.visibleTexts(detail).containsAll(List.of("Reply 11", "Sub 12", "Sub 14", "Reply 1")));
        assertFalse(Host.visibleTexts(detail).contains("Next time then."));
        // Under Alice's reply, its own show-more row.
        replies.getChildAt(1).performClick();
        Host.waitFor(() -> !Host.visibleTexts(detail).contains("Show more replies"));
        // Once expanded, the older sub-reply sits directly under its parent at index 1.
        assertEquals("Next time then.", ((TextView) replies.getChildAt(1).findViewById(R.id.content_tv)).getText().toString());
    }

    @Test
    public void anotherMembersProfileListsTheirReviews() {
        startSignedInAs("m-1001");
        Activity rest = openRestaurant("tsui-wah-central");
        RecyclerView list = reviewTab(rest).getView().findViewById(R.id.rest_review_recycler_view);
        // Bob's picture on his review.
        list.getChildAt(0).findViewById(R.id.review_user_icon).performClick();
        Intent profileIntent = Host.nextIntent();
        assertEquals("m-1002", profileIntent.getStringExtra("MEMBER_ID"));
        Activity profile = Host.launch(profileIntent);
        Host.waitFor(() -> "Bob Lee".contentEquals(((TextView) profile.findViewById(R.id.nickname_tv)).getText()));
        // The profile's review list is waited for separately because the view may be absent until
        // the profile has loaded.
        Host.waitFor(() -> profile.findViewById(R.id.rest_review_recycler_view) != null);
        RecyclerView reviews = profile.findViewById(R.id.rest_review_recycler_view);
        Host.waitFor(() -> reviews.getChildCount() > 0);
        settle();
        assertTrue(Host.visibleTexts(profile).contains("Fish ball noodles as good as ever."));
        // Only this member's reviews are listed, so a review text from another member must not
        // appear.
        assertFalse(Host.visibleTexts(profile).contains("Long wait, the broth was worth it."));
    }

    /** Submit stays off until the review has text (not just spaces), a photo or a recording. */
    @Test
    public void anEmptyReviewCannotBeSent() {
        startSignedInAs("m-1001");
        Activity rest = openRestaurant("ippudo-tst");
        RestReviewFragment reviews = reviewTab(rest);
        // Granted before the form opens, so the form starts without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        reviews.getView().findViewById(R.id.action_btn).performClick();
        Activity add = Host.next();
        View submit = add.findViewById(R.id.action_btn);
        EditText content = add.findViewById(R.id.review_content_et);
        content.setText("   ");
        // Text of spaces only does not count as content, so submit stays off.
        assertFalse(submit.isEnabled());
        content.setText("Good");
        assertTrue(submit.isEnabled());
        content.setText("");
        assertFalse(submit.isEnabled());
        int stored = server.state().table("reviews").size();
        // performClick runs the listener even on a disabled view, so this also checks that the
        // form refuses to send: it stays open and no review row is added.
        submit.performClick();
        settle();
        assertFalse(add.isFinishing());
        assertEquals(stored, server.state().table("reviews").size());
    }

    private static JsonObject last(String table) {
        List<JsonObject> rows = server.state().table(table);
        // The newest row is the last one appended; an empty table makes get(-1) throw.
        return rows.get(rows.size() - 1);
    }

    @Test
    public void writeAReviewWithSentimentPhotosAndRecording() throws IOException {
        startSignedInAs("m-1001");
        Activity rest = openRestaurant("tsui-wah-central");
        RestReviewFragment reviews = reviewTab(rest);
        RecyclerView list = reviews.getView().findViewById(R.id.rest_review_recycler_view);
        // The count is taken before the new review so the refreshed tab can be checked for exactly
        // one more row.
        int before = list.getAdapter().getItemCount();
        // The gallery must be installed before the picker opens, since the picker reads the media
        // store when it starts.
        List<String> gallery = Gallery.install(3);

        // The review tab's action button opens the form for this restaurant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        reviews.getView().findViewById(R.id.action_btn).performClick();
        Intent addIntent = Host.nextIntent();
        assertEquals(AddReviewActivity.class.getName(), addIntent.getComponent().getClassName());
        Activity add = Host.launch(addIntent);
        // Submit is off while the form holds no text, photo or recording.
        assertFalse(add.findViewById(R.id.action_btn).isEnabled());

        // Two photos from the gallery, through the picker.
        RecyclerView grid = add.findViewById(R.id.photo_recycler_view);
        Host.waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        Intent pickIntent = Host.nextIntent();
        Activity picker = Host.launch(pickIntent);
        RecyclerView photos = picker.findViewById(R.id.photo_grid_recycler_view);
        // The camera tile and the gallery's three photos.
        Host.waitFor(() -> photos.getChildCount() == 4);
        photos.getChildAt(1).performClick();
        Member.later();
        photos.getChildAt(3).performClick();
        // The menu action finishes the picker with its result, and receiveResult hands that result
        // to the form, because Robolectric does not deliver results between activities on its own.
        shadowOf(picker).clickMenuItem(R.id.action);
        assertTrue(picker.isFinishing());
        shadowOf(add).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // An adapter count of 3 marks the two photos as added to the form's grid.
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 3);

        ((EditText) add.findViewById(R.id.review_content_et)).setText("Milk tea strong, buns warm.");

        // A short recording: the device's microphone writes the file the recorder was given.
        RecordingView recorder = add.findViewById(R.id.recording_view);
        // The app's listener is kept so the wrapper below can hand every call on to it after doing
        // its own work.
        RecordingView.RecorderListener app = recorder.getRecorderListener();
        recorder.setRecorderListener(new RecordingView.RecorderListener() {
            @Override
            public void onRecordingFinished(String path) {
                try {
                    // No microphone writes the file under Robolectric, so the wrapper writes two
                    // seconds of WAV to the given path before the app reads it.
                    Files.write(new File(path).toPath(), wav(2000));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                app.onRecordingFinished(path);
            }

            @Override
            public void requestPermission() {
                app.requestPermission();
            }
        });
        View record = recorder.findViewById(R.id.record_btn);
        // The down at 0 ms and up at 3000 ms are one 3-second press of the record button;
        // Host.idle then runs the queued work that shows the player.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 5, 5, 0));
        Host.idle();
        assertEquals(View.VISIBLE, add.findViewById(R.id.audio_player_layout).getVisibility());

        // The sentiment, from the grid the player's thumb opens.
        AudioPlayerView player = add.findViewById(R.id.audio_player_view);
        // The thumb is drawn shifted by the padding, less the thumb offset.
        Rect thumb = new Rect(player.seekBar.getThumb().getBounds());
        // Thumb bounds are in the seek bar's drawing space. Shifting them by the left padding less
        // the thumb offset, and by the top padding, gives view coordinates, so the touches land on
        // the thumb's center.
        thumb.offset(player.seekBar.getPaddingLeft() - player.seekBar.getThumbOffset(), player.seekBar.getPaddingTop());
        player.seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, thumb.centerX(), thumb.centerY(), 0));
        player.seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, thumb.centerX(), thumb.centerY(), 0));
        Host.idle();
        // The dialog is looked up by its class's simple name, which is the tag it is found under.
        SentimentDialogFragment sentiments = (SentimentDialogFragment) ((FragmentActivity) add).getSupportFragmentManager()
                .findFragmentByTag(SentimentDialogFragment.class.getSimpleName());
        RecyclerView choices = sentiments.getView().findViewById(R.id.sentiment_recycler_view);
        Host.waitFor(() -> choices.getChildCount() > 0);
        choices.getChildAt(0).performClick();
        Host.idle();

        add.findViewById(R.id.action_btn).performClick();
        Host.waitFor(add::isFinishing);
        JsonObject stored = last("reviews");
        assertEquals("m-1001", stored.get("memberId").getAsString());
        assertEquals("Milk tea strong, buns warm.", stored.get("content").getAsString());
        // The first sentiment in the grid is expected to be stored as GORILLA.
        assertEquals("GORILLA", stored.get("sentiment").getAsString());
        assertEquals(2, stored.getAsJsonArray("photoUrlList").size());
        // The server stores its own copy of the recording, named AudioRecording.3gp, rather than
        // the local WAV path.
        assertTrue(stored.get("audioUrl").getAsString().endsWith("AudioRecording.3gp"));

        // Back on the tab, the new review heads the list.
        shadowOf(rest).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Host.idle();
        assertEquals(before + 1, list.getAdapter().getItemCount());
        assertTrue(Host.visibleTexts(rest).contains("Milk tea strong, buns warm."));

        // Its recording plays from the server's copy: the speaker gets its 2 s of sound, then the toggle is back on play.
        list.getChildAt(0).performClick();
        Activity detail = Host.launch(Host.nextIntent());
        AudioPlayerView playback = detail.findViewById(R.id.review_audio_player);
        AtomicInteger heard = new AtomicInteger();
        // The listener adds up the bytes the app writes to the audio track while it plays.
        ShadowAudioTrack.addAudioDataListener((track, sound, format) -> heard.addAndGet(sound.length));
        playback.findViewById(R.id.play_pause_toggle_btn).performClick();
        // 32000 bytes is the whole data part of wav(2000): 2000 ms × 16 bytes per ms. The player
        // must also have returned to PAUSE once playback ends.
        Host.waitFor(() -> heard.get() >= 32000 && playback.getState() == AudioPlayerView.PlayState.PAUSE);
    }

    /** What the device's microphone records: silence, 8 kHz 16-bit mono PCM in a WAV file. */
    private static byte[] wav(int millis) {
        // 8000 samples per second × 2 bytes each = 16 bytes per millisecond, so 2000 ms gives n =
        // 32000.
        int n = millis * 16;
        // Standard 44-byte WAV header: RIFF size 36 + n, fmt chunk of 16 bytes, format 1 (PCM), 1
        // channel, 8000 Hz, byte rate 16000, block align 2, 16 bits, then a data chunk of n bytes.
        // The samples are left as the buffer's zeros, which is silence.
        return ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(36 + n)
                .put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n).array();
    }
}
