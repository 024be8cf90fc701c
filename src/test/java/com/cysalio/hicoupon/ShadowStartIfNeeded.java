package com.cysalio.hicoupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host completion: Robolectric drops Activity.startActivityIfNeeded silently. Android starts the
 * activity when the caller is not already it; here it goes through startActivityForResult so that
 * the start is recorded like any other.
 */
@Implements(Activity.class)
public class ShadowStartIfNeeded extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
        return true;
    }
}
