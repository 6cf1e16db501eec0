// Stand-in for the Flutter embedding's FlutterActivity (not served): an activity without a Flutter
// view whose onCreate makes the engine and calls h(engine), the engine set-up a host overrides.
// The Dart side reaches the host through getFlutterEngine().m().o(), the messenger.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * This extends FragmentActivity; Flutter's FlutterActivity extends plain Activity, and
 * FlutterFragmentActivity is its FragmentActivity form.
 */
public class FlutterActivity extends FragmentActivity {
    private FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngine();
        h(engine);
    }

    /** The engine set-up: the base does nothing. */
    public void h(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return engine;
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }
}
