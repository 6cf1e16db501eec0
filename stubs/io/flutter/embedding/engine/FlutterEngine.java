// Stand-in for the Flutter embedding's FlutterEngine (not served): no Dart VM, only its Dart
// executor m(), whose messenger carries the method channels.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * This is made with no arguments; Flutter's FlutterEngine needs a Context.
 */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor m() {
        return dartExecutor;
    }
}
