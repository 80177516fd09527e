/*
 * Tests the notification flow. Messages come from the stub server at startup or are fed straight
 * to NotificationRequestCallback; they are filtered by show type and past show records, sorted by
 * importance, and paged in NotificationMessageDialog, which counts each shown page in
 * NotificationRecordDao. The tests also cover link markup in message content and the buttons of
 * the notification tips dialog and the update dialog.
 */
package com.zeus.core.impl.notification;

import static com.zeus.game.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.zeus.core.impl.internal.db.NotificationRecordDao;
import com.zeus.core.impl.internal.db.entity.NotificationRecord;
import com.zeus.core.impl.update.dialog.UpdateDialog;
import com.zeus.stub.GameHarness;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Importance equals the id, so a higher id sorts first; for example, 102 shows before 101.
     */
    static JSONObject msg(int id, ShowType type) throws Exception {
        return new JSONObject().put("id", id).put("title", "t" + id).put("content", "c")
                .put("importance", id).put("showType", type.getValue());
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Joins the title and the page counter with a space, as in "t102 1/2".
     */
    static String page(Dialog d) {
        return text(d, zeus_dialog_notification_message_title) + " " + text(d, zeus_dialog_notification_message_page);
    }

    @Test
    public void startShowsMessagesByImportanceAndCountsEachPage() throws Exception {
        // Stored before launch so the startup fetch returns these two messages. They are removed
        // once the dialog appears so later tests start without them.
        GameHarness.server().store.put("notifications", new JSONArray()
                .put(msg(101, ShowType.TYPE_ALWAYS)).put(msg(102, ShowType.TYPE_ONLY_ONCE)).toString());
        GameHarness.launch();
        boolean shown = GameHarness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotificationMessageDialog, 5000);
        GameHarness.server().store.remove("notifications");
        assertTrue(shown);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("t102 1/2", page(d));
        View next = d.findViewById(zeus_dialog_notification_message_btn_confirm);
        // On the first of two pages the close button is hidden and confirm moves forward. On the
        // last page confirm is hidden.
        assertFalse(d.findViewById(zeus_dialog_notification_message_close).isShown());
        next.performClick();
        assertEquals("t101 2/2", page(d));
        assertFalse(next.isShown());
        d.findViewById(zeus_dialog_notification_message_close).performClick();
        assertFalse(d.isShowing());
        NotificationRecordDao dao = NotificationRecordDao.getInstance();
        // Show counts are written asynchronously, hence the wait. Each page is shown once, so each
        // message ends with a count of one.
        assertTrue(GameHarness.waitFor(() -> dao.query(101).getShowCount() == 1 && dao.query(102).getShowCount() == 1, 3000));
    }

    @Test
    public void showTypeRulesPickTheDueMessages() throws Exception {
        var activity = GameHarness.launch();
        long now = System.currentTimeMillis();
        for (int id = 201; id <= 205; id++) {
            NotificationRecord r = new NotificationRecord();
            r.setMessageId(id);
            // Creates records for 201 to 205, each shown once. 201 was last shown two days ago and
            // the rest just now.
            r.setLastShowTime(id == 201 ? now - 2 * 86400000L : now);
            r.setShowCount(1);
            NotificationRecordDao.getInstance().insert(r);
        }
        ShowType day = ShowType.TYPE_EVERY_DAY_ONCE, once = ShowType.TYPE_ONLY_ONCE;
        // 201 is daily and due again, and 202 is daily but already shown today. 203 is once-only
        // and already shown, 205 always shows, and 206 is once-only with no record. That leaves
        // 201, 205 and 206, which show by importance as 206, 205, 201.
        new NotificationRequestCallback(activity).onSuccess(new JSONArray().put(msg(201, day)).put(msg(202, day))
                .put(msg(203, once)).put(msg(205, ShowType.TYPE_ALWAYS)).put(msg(206, once)).toString());
        assertEquals("[206, 205, 201]", ((NotificationMessageDialog) ShadowDialog.getLatestDialog()).messages.stream()
                .map(NotificationMessageInfo::getMessageId).collect(Collectors.toList()).toString());
        // Showing 206 creates a record for it.
        assertNotNull(NotificationRecordDao.getInstance().query(206));
    }

    @Test
    public void firstLinkIsParsedAndBrokenMarkupStaysText() {
        NotificationMessageInfo a = new NotificationMessageInfo(), b = new NotificationMessageInfo();
        a.setContent("Read [the rules](https://example.com/r) now [x](y)");
        b.setContent("broken [x] (y)");
        Dialog d = new NotificationMessageDialog(GameHarness.launch(), Arrays.asList(a, b));
        Spanned s = (Spanned) ((TextView) d.findViewById(zeus_dialog_notification_message_content)).getText();
        // Only the first [text](url) becomes a link, and the second pair stays literal. "Read " is
        // five chars, so "the rules" spans 5 to 14.
        assertEquals("Read the rules now [x](y)", s.toString());
        LinkSpan[] spans = s.getSpans(0, s.length(), LinkSpan.class);
        assertEquals("1 https://example.com/r 5 14", spans.length + " " + spans[0].url + " " + s.getSpanStart(spans[0]) + " " + s.getSpanEnd(spans[0]));
        // Confirm moves to the second message, where the space between ] and ( keeps the text from
        // being link markup.
        d.findViewById(zeus_dialog_notification_message_btn_confirm).performClick();
        assertEquals("broken [x] (y)", text(d, zeus_dialog_notification_message_content));
    }

    @Test
    public void tipsDialogButtons() {
        int[] dismissed = {0};
        Dialog d = new NotificationTipsDialog(GameHarness.launch()).setDismissListener(() -> dismissed[0]++);
        d.show();
        // Both buttons dismiss the dialog and fire the listener, so the count reaches two. The go
        // button also opens the app notification settings.
        d.findViewById(zeus_dialog_notification_tips_cancel).performClick();
        assertFalse(d.isShowing());
        d.show();
        d.findViewById(zeus_dialog_notification_tips_go).performClick();
        assertFalse(d.isShowing());
        assertEquals(2, dismissed[0]);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void updateDialogTextsAndButtons() {
        int[] calls = new int[3];
        // With false, the sure button runs its listener but leaves the dialog open, and close
        // dismisses it. No content or cancel button is set, so both views stay hidden.
        UpdateDialog.Builder builder = new UpdateDialog.Builder(GameHarness.launch()).setTitle("New").setShowClose(true)
                .setSureButton("Go", false, (d, w) -> calls[0]++).setCloseListener((d, w) -> calls[2]++);
        Dialog forced = builder.build();
        forced.show();
        assertFalse(forced.findViewById(zeus_dialog_update_content).isShown() || forced.findViewById(zeus_dialog_update_cancel).isShown());
        forced.findViewById(zeus_dialog_update_sure).performClick();
        assertTrue(forced.isShowing());
        forced.findViewById(zeus_dialog_update_close).performClick();
        assertFalse(forced.isShowing());
        // The builder is reused. This sure button dismisses the dialog, and a cancel button is
        // added.
        Dialog normal = builder.setSureButton("Go", true, (d, w) -> calls[0]++).setCancelButton("Later", (d, w) -> calls[1]++).build();
        normal.show();
        normal.findViewById(zeus_dialog_update_sure).performClick();
        assertFalse(normal.isShowing());
        normal.show();
        normal.findViewById(zeus_dialog_update_cancel).performClick();
        assertFalse(normal.isShowing());
        // Sure was clicked twice across both dialogs, cancel once and close once.
        assertArrayEquals(new int[]{2, 1, 1}, calls);
    }
}
