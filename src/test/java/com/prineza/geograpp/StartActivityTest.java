package com.prineza.geograpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;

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
        Robolectric.setupContentProvider(PicassoProvider.class, "com.prineza.geograpp.com.squareup.picasso");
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
        Activity signIn = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();
        findButton(signIn.getWindow().getDecorView()).performClick();
        shadowOf(start).receiveResult(signInIntent, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, start.findViewById(R.id.sign_in_container).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.sign_out_button).getVisibility());
        String id = shadowOf(signIn).getResultIntent().getStringExtra(SignInActivity.EXTRA_ID);
        DocumentSnapshot user = FirebaseFirestore.getInstance()
                .collection("geograpp-users").document(id).get().getResult();
        assertNotNull(user.get("atlasItems"));
    }

    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
