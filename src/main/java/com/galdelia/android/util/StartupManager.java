/*
 * Calling release first checks PrefsStore and calls readReferrer only when no referrer is stored
 * there. readReferrer opens the referrer client and blocks on a latch until a callback on another
 * thread answers. release then stores what it got, turns the details into StartupInfo and
 * StartupExtras, and passes them to startupListener. Only after that call returns does it set the
 * shared done flag, so a caller polling getDoneFlag sees true only once the listener has run.
 */
package com.galdelia.android.util;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.galdelia.android.params.StartupExtras;
import com.galdelia.android.params.StartupInfo;
import com.galdelia.android.store.PrefsStore;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The client's start-up work: reads the install referrer once per install through the Play
 * Install Referrer client and keeps it in PrefsStore, then marks itself done and tells the
 * listener. Without the Play Store it finishes without a referrer (and tries again next start).
 */
public class StartupManager {

    public interface StartupListener {
        void onStartupComplete(StartupInfo startupInfo, StartupExtras extras);
    }

    /**
     * Read only at the end of release, so it must be set before release runs; if it is null, no
     * one is told, but done is still set.
     */
    public StartupListener startupListener;

    private final Context context;
    private final PrefsStore prefsStore;
    /**
     * Set only once, after the listener has returned. Being atomic, a set on the worker thread is
     * seen by readers on other threads.
     */
    private final AtomicBoolean done = new AtomicBoolean(false);

    public StartupManager(Context context, PrefsStore prefsStore) {
        this.context = context;
        this.prefsStore = prefsStore;
    }

    /**
     * Returns the flag object itself, so a holder sees the later change to true.
     */
    public AtomicBoolean getDoneFlag() {
        return done;
    }

    /**
     * Blocks until the referrer client answers (at most 10 s), so it runs off the main thread.
     */
    public void release() {
        // Both stay null when a referrer was already stored or the client gave no details, so the
        // listener then gets (null, null).
        StartupInfo info = null;
        StartupExtras extras = null;
        // An empty string counts as already read, so a read that found no referrer is not
        // repeated. Only a missing value starts a read.
        if (prefsStore.getReferrer() == null) {
            ReferrerDetails details = readReferrer();
            if (details != null) {
                String referrer = details.getInstallReferrer();
                // A null referrer is stored as "" so later starts skip the read. When details is
                // null nothing is stored, and the next start tries again.
                prefsStore.setReferrer(referrer == null ? "" : referrer);
                info = new StartupInfo(details.getReferrerClickTimestampSeconds(), details.getInstallBeginTimestampSeconds());
                extras = new StartupExtras(details.getGooglePlayInstantParam());
            }
        }
        if (startupListener != null) {
            startupListener.onStartupComplete(info, extras);
        }
        done.set(true);
    }

    private ReferrerDetails readReferrer() {
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        // A count of one lets either callback end the wait.
        final CountDownLatch answered = new CountDownLatch(1);
        // Uses a one-slot array because the anonymous listener can only capture final locals, so
        // the callback thread writes its result into the slot.
        final ReferrerDetails[] details = new ReferrerDetails[1];
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                Log.d("GaldeliaStartup", "Install referrer setup finished: " + responseCode);
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        // If this throws RemoteException, the slot stays null and the result is
                        // treated like no answer.
                        details[0] = client.getInstallReferrer();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // Counted down for every response code, so a failed setup ends the wait at once
                // instead of after 10 s.
                answered.countDown();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                answered.countDown();
            }
        });
        try {
            // The false that await returns on timeout is ignored. details[0] is whatever the
            // callback has written by then, which may be null.
            answered.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller, then still ends the connection and
            // returns what it has.
            Thread.currentThread().interrupt();
        }
        client.endConnection();
        return details[0];
    }
}
