/*
 * Holds an initialization flag, the JNI handle and an executor service, all public and set from
 * outside.
 */
package engine;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;

public class ShellLoader {

    public boolean initialized;
    public FlutterJNI jni;
    public ExecutorService executor;
}
