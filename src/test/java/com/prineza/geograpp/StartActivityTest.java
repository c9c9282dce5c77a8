package com.prineza.geograpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** J1 + J2: signed out the curtain shows; signing in hides it and creates the user document. */
    @Test
    public void signInFromTheCurtainCreatesTheUser() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, start.findViewById(R.id.sign_in_container).getVisibility());

        start.findViewById(R.id.sign_in_button).performClick();
        Intent signInIntent = shadowOf(start).getNextStartedActivityForResult().intent;
        Intent result = TestHost.answerSignIn(signInIntent);
        shadowOf(start).receiveResult(signInIntent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, start.findViewById(R.id.sign_in_container).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.sign_out_button).getVisibility());
        String id = result.getStringExtra(SignInActivity.EXTRA_ID);
        DocumentSnapshot user = FirebaseFirestore.getInstance()
                .collection("geograpp-users").document(id).get().getResult();
        assertNotNull(user.get("atlasItems"));
    }
}
