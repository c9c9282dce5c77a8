/*
 * Robolectric tests for SendQuestionActivity, opened each time through the start screen's
 * send_question button and built from the intent that click fires. The tests type into the
 * question and answer fields and check three things. These are the characters-left counters, when
 * the send button is visible, and what lands in the sent-questions Firestore collection. Documents
 * there are keyed by numbers, and sentQuestions() counts them. After each send the main looper is
 * idled so the write and the move home have happened before the assertions read them.
 */
package com.prineza.geograpp;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J17: sending a question (SendQuestionActivity), opened from the start screen's button.
 */
@RunWith(RobolectricTestRunner.class)
public class SendQuestionTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** J17: the counters follow the typing; send stores the question, thanks and goes home. */
    @Test
    public void sendStoresTheQuestion() {
        SendQuestionActivity send = openSendQuestion(Robolectric.buildActivity(StartActivity.class).setup().get());
        // Empty fields show the full limits, 62 for the question and 32 for the answer, and the
        // send button stays hidden.
        assertEquals(send.getString(R.string.send_question_chars_left, 62), text(send, R.id.question_chars_left));
        assertEquals(send.getString(R.string.send_question_chars_left, 32), text(send, R.id.answer_chars_left));
        assertEquals(View.GONE, send.findViewById(R.id.send_button).getVisibility());

        ((EditText) send.findViewById(R.id.question_edit_view)).setText("Longest river of Spain?");
        ((EditText) send.findViewById(R.id.answer_edit_view)).setText("Tajo");
        // "Longest river of Spain?" has 23 characters, so 62 − 23 = 39 are left; "Tajo" leaves 32
        // − 4 = 28.
        assertEquals(send.getString(R.string.send_question_chars_left, 39), text(send, R.id.question_chars_left));
        assertEquals(send.getString(R.string.send_question_chars_left, 28), text(send, R.id.answer_chars_left));
        // A document at id 0 is seeded, so the collection is not empty and the new question must
        // be stored beside it rather than over it.
        Map<String, Object> earlier = new HashMap<>();
        earlier.put("question", "Earlier question");
        FirebaseFirestore.getInstance().collection("sent-questions").document("0").set(earlier);
        // The count before sending is the id expected for the new document: with n stored, it is
        // written under Integer.toString(n).
        int stored = sentQuestions();
        send.findViewById(R.id.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DocumentSnapshot sent = FirebaseFirestore.getInstance().collection("sent-questions")
                .document(Integer.toString(stored)).get().getResult();
        assertEquals("Longest river of Spain?", sent.get("question"));
        assertEquals("Tajo", sent.get("answer"));
        // The date is only checked to exist, not for its value.
        assertNotNull(sent.get("date"));
        assertEquals(stored + 1, sentQuestions());
        assertEquals(send.getString(R.string.send_question_success), ShadowToast.getTextOfLatestToast());
        // After the thank-you toast the screen starts StartActivity.
        assertEquals(StartActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
    }

    /** A question deleted below the count leaves the count's id in use: sending keeps that question. */
    @Test
    public void sendKeepsTheQuestionAtTheCountsId() {
        SendQuestionActivity send = openSendQuestion(Robolectric.buildActivity(StartActivity.class).setup().get());
        ((EditText) send.findViewById(R.id.question_edit_view)).setText("Capital of Peru?");
        ((EditText) send.findViewById(R.id.answer_edit_view)).setText("Lima");
        Map<String, Object> kept = new HashMap<>();
        kept.put("question", "Kept question");
        // Trace on an empty collection: the kept question goes to id "1", so stored is 1 and
        // sending cannot use id "1" without overwriting it; afterwards "1" still holds the kept
        // question and the count is 2.
        String keptId = Integer.toString(sentQuestions() + 1);
        FirebaseFirestore.getInstance().collection("sent-questions").document(keptId).set(kept);
        int stored = sentQuestions();
        send.findViewById(R.id.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Kept question", FirebaseFirestore.getInstance().collection("sent-questions")
                .document(keptId).get().getResult().get("question"));
        assertEquals(stored + 1, sentQuestions());
    }

    /** The fields keep to their lengths; one left reads singular, under ten turns red; both fields are needed. */
    @Test
    public void countersAndSendButton() {
        SendQuestionActivity send = openSendQuestion(Robolectric.buildActivity(StartActivity.class).setup().get());
        EditText question = send.findViewById(R.id.question_edit_view);
        EditText answer = send.findViewById(R.id.answer_edit_view);

        // 61 of 62 characters leave one, which uses the singular string and the under-ten colour.
        question.setText("x".repeat(61));
        assertEquals(send.getString(R.string.send_question_chars_left_one), text(send, R.id.question_chars_left));
        assertEquals(send.getColor(R.color.lessThanTenChars), ((TextView) send.findViewById(R.id.question_chars_left)).getCurrentTextColor());
        // A question alone does not show the send button while the answer is empty.
        assertEquals(View.GONE, send.findViewById(R.id.send_button).getVisibility());
        // 40 characters are cut to the answer's limit of 32, leaving 0, and with both fields
        // filled the button shows.
        answer.setText("y".repeat(40));
        assertEquals(32, answer.length());
        assertEquals(send.getString(R.string.send_question_chars_left, 0), text(send, R.id.answer_chars_left));
        assertEquals(View.VISIBLE, send.findViewById(R.id.send_button).getVisibility());
        // 22 of 32 leave 10, which takes the more-than-ten colour, so exactly ten left does not
        // count as under ten.
        answer.setText("y".repeat(22));
        assertEquals(send.getColor(R.color.moreThanTenChars), ((TextView) send.findViewById(R.id.answer_chars_left)).getCurrentTextColor());
        // Clearing the question hides the button again although the answer is filled.
        question.setText("");
        assertEquals(View.GONE, send.findViewById(R.id.send_button).getVisibility());
    }

    /** The fifth question sent while signed in unlocks the questioner achievement: its popup at the start. */
    @Test
    public void fifthQuestionUnlocksQuestioner() {
        TestHost.signIn();
        // home starts null, so the first start screen has no intent; later rounds build it from
        // the intent the send screen fired, as after sending.
        Intent home = null;
        for (int i = 1; i <= 5; i++) {
            StartActivity start = Robolectric.buildActivity(StartActivity.class, home).setup().get();
            // Checked before each send, so the popup is hidden after zero to four sends.
            assertEquals(View.GONE, start.findViewById(R.id.questioner_popup).getVisibility());
            SendQuestionActivity send = openSendQuestion(start);
            ((EditText) send.findViewById(R.id.question_edit_view)).setText("Question " + i);
            ((EditText) send.findViewById(R.id.answer_edit_view)).setText("Answer");
            send.findViewById(R.id.send_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(send).getNextStartedActivity();
        }
        StartActivity start = Robolectric.buildActivity(StartActivity.class, home).setup().get();
        // Only the start screen reached after the fifth send shows the popup.
        assertEquals(View.VISIBLE, start.findViewById(R.id.questioner_popup).getVisibility());
    }

    /** Without network: the start button and the send button open the no-network screen; nothing is stored. */
    @Test
    public void offlineOpensNoNetwork() {
        // The send screen is opened while online; goOffline is called only just before the send
        // click.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        SendQuestionActivity send = openSendQuestion(start);
        ((EditText) send.findViewById(R.id.question_edit_view)).setText("Highest peak?");
        ((EditText) send.findViewById(R.id.answer_edit_view)).setText("Everest");
        int stored = sentQuestions();
        TestHost.goOffline();
        send.findViewById(R.id.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The send click leads to NoNetworkActivity and the count stays as it was.
        assertEquals(NoNetworkActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        assertEquals(stored, sentQuestions());
        // A start screen built after going offline sends its send_question button to
        // NoNetworkActivity instead of the send screen.
        StartActivity offlineStart = Robolectric.buildActivity(StartActivity.class).setup().get();
        offlineStart.findViewById(R.id.send_question).performClick();
        assertEquals(NoNetworkActivity.class.getName(), shadowOf(offlineStart).getNextStartedActivity().getComponent().getClassName());
    }

    private static SendQuestionActivity openSendQuestion(StartActivity start) {
        // Idling first lets the start screen's pending work finish before its button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        start.findViewById(R.id.send_question).performClick();
        SendQuestionActivity send = Robolectric.buildActivity(SendQuestionActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        // Idled again so the send screen's own start-up work is done before the caller types.
        shadowOf(Looper.getMainLooper()).idle();
        return send;
    }

    private static int sentQuestions() {
        // The size of the whole collection, which these tests take as the id the next sent
        // question gets.
        return FirebaseFirestore.getInstance().collection("sent-questions").get().getResult().size();
    }

    private static String text(SendQuestionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
