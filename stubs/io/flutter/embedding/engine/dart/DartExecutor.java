// Stand-in for the Flutter embedding's DartExecutor (not served): o() gives the messenger.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * This only holds a messenger; Flutter's DartExecutor itself implements BinaryMessenger.
 */
public class DartExecutor {
    private final BinaryMessenger messenger = new BinaryMessenger();

    public BinaryMessenger o() {
        return messenger;
    }
}
