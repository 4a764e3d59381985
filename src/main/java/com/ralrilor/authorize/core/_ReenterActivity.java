/*
 * Activity with no content view that hosts a login flow without transition animations. start
 * launches it with an action type, and only for type 10000 does it report its creation and forward
 * activity results to AuthCore. Back presses are always reported to AuthCore. A new intent that
 * arrives while it runs is passed on as a result with request code 800 and RESULT_OK.
 */
package com.ralrilor.authorize.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ralrilor.authorize.internal.AuthCore;

public class _ReenterActivity extends AppCompatActivity {

    /**
     * Stays 0 when the launch intent lacks the extra, which turns off every AuthCore hook except
     * onBackPressed.
     */
    private int actionType;

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (actionType == 10000) {
            AuthCore.onInnerActivityResult(requestCode, resultCode, data);
        }
    }

    public static void start(Context context, int actionType) {
        if (context == null) return;
        Intent intent = new Intent(context, _ReenterActivity.class);
        // A non-activity context has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK here.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("ACTION_TYPE", actionType);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void finish() {
        // Zero animations make the exit as invisible as the entry in start.
        super.finish();
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AuthCore.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("ACTION_TYPE")) {
            actionType = getIntent().getIntExtra("ACTION_TYPE", 0);
        }
        if (actionType==10000) {
            AuthCore.onActivityCreated(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleActivityResult(800, RESULT_OK, intent);
    }
}
