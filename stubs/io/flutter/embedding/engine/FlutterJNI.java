// Stand-in for the Flutter engine's native bridge, which only the engine itself provides.
package io.flutter.embedding.engine;

/**
 * Empty, unlike the engine's class of native calls.
 */
public class FlutterJNI {
}
