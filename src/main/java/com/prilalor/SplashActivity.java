/*
 * Makes sure a Firebase user exists before the main screen opens. A user already signed in goes
 * straight to MainActivity. Otherwise an anonymous sign-in runs: on success its user is stored in
 * Common.currentUser and MainActivity opens, and on failure a toast appears and the splash stays.
 */
package com.prilalor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * The launcher: signs a user in when nobody is, then opens MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != null) {
            openMain();
            return;
        }
        // Passing this activity ties the listener to its lifecycle, so the callback is dropped if
        // the splash stops before sign-in completes.
        auth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Common.currentUser = task.getResult().getUser();
                    openMain();
                } else {
                    Toast.makeText(SplashActivity.this, "Sign in failed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * finish() takes the splash off the back stack, so Back from MainActivity does not return
     * here.
     */
    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
