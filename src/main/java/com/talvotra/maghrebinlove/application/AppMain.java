package com.talvotra.maghrebinlove.application;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.talvotra.maghrebinlove.R;

import java.util.HashMap;

/**
 * The application: it holds the analytics trackers, one per TrackerName.
 */
public class AppMain extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!mTrackers.containsKey(trackerName)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTrackers.put(trackerName, analytics.newTracker(getString(R.string.ga_tracking_id)));
        }
        return mTrackers.get(trackerName);
    }
}
