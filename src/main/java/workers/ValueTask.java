/*
 * Turns the data URI of an intent that opened the app into a queued action.
 */
package workers;

import android.content.Intent;
import android.net.Uri;

import app.telemetry.EventSender;

import model.ActionKind;

import sdk.ActionEvent;

/**
 * Kind 11: an intent that opened the app with a data URI queues a REFERRER action carrying it.
 */
public final class ValueTask implements Runnable {
    public final int kind;
    public final Intent intent;

    public ValueTask(int kind, Intent intent) {
        this.kind = kind;
        this.intent = intent;
    }

    @Override
    public void run() {
        // A null intent and an intent without data both end here with nothing queued.
        Uri data = intent != null ? intent.getData() : null;
        if (data != null) {
            EventSender.dispatcher.enqueue(new ActionEvent(System.currentTimeMillis(), ActionKind.REFERRER, data.toString()));
        }
    }
}
