// Stand-in for the Flutter engine's description of a Dart callback.
package io.flutter.view;

public final class FlutterCallbackInformation {

    public final String callbackName;
    public final String callbackLibraryPath;

    /**
     * Public here; the engine's constructor is private.
     */
    public FlutterCallbackInformation(String callbackName, String callbackLibraryPath) {
        this.callbackName = callbackName;
        this.callbackLibraryPath = callbackLibraryPath;
    }
}
