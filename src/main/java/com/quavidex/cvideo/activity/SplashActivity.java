/*
 * Runs the splash screen: it shows the app version, gets privacy consent, asks for location
 * permission and then opens MainActivity after a short delay. onStart checks the stored consent
 * flag in the settings preferences and either shows the consent dialog or goes straight to the
 * permission request. Agreeing stores the flag and continues, while disagreeing finishes the
 * screen. The permission result starts a 1.5 second timer, and onStop cancels that timer through
 * its disposable.
 */
package com.quavidex.cvideo.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.quavidex.cvideo.dialog.CommonDialog;
import com.quavidex.videoprocess.R;
import app.media.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {
    @BindView(R.id.lay_root)
    public RelativeLayout layRoot;
    @BindView(R.id.tv_version)
    public TextView tvVersion;

    public Disposable disposable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // When the task already exists and is only brought to the front, this new splash finishes
        // at once so the existing screens show instead.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                != 0) {
            finish();
            return;
        }
        showCanLeftButton();
        tvVersion.setText(DensityUtil.getVersionName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The privacy consent comes first: until it is agreed to, nothing below runs.
        if (!getSharedPreferences("settings", MODE_PRIVATE).getBoolean("privacy_agreed", false)) {
            showConsent();
            return;
        }
        requestLocationPermission();
    }

    /**
     * Asks once for consent to the user agreement and the privacy policy (their links open the
     * pages). Agree remembers it and goes on; disagree leaves the app.
     */
    public void showConsent() {
        // onStart runs on every return to the screen, so the tag check keeps a second consent
        // dialog from stacking on one already shown.
        if (getSupportFragmentManager().findFragmentByTag("consent") != null) return;
        CommonDialog dialog = new CommonDialog();
        dialog.setPositiveButton(v -> {
            getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("privacy_agreed", true).apply();
            dialog.dismiss();
            requestLocationPermission();
        });
        dialog.setNegativeButton(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.show(getSupportFragmentManager(), "consent");
    }

    public void requestLocationPermission() {
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(this::onPermissionGranted);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a pending timer when the screen stops, so MainActivity is not opened from the
        // background.
        if (disposable != null) disposable.dispose();
    }

    public void onPermissionGranted(Boolean granted) throws Exception {
        // The timer starts for either permission result. On the main thread it opens MainActivity
        // and finishes the splash, so Back does not return to it.
        disposable = Observable.timer(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                });
    }

}
