/*
 * Packs many unrelated roles into one class. The integer kind set at construction picks the role,
 * and three untyped slots (primary, secondary, tertiary) hold that role's state. Roles include a
 * location method-channel handler, an audio-player registry, a location notification builder, a
 * key-event router, a caption-cue timeline, a layout measurer, a peekable line reader, a transport
 * event logger and a delivery-context builder. Each role-specific constructor fills the slots with
 * particular types, and the matching methods cast them back. A method therefore works only on an
 * instance built by the constructor that stores the types it expects. Only get, onMethodCall and
 * toString choose their behaviour by switching on kind.
 */
package app.plugins;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import api.ApiClient;

import audioproc.Processor;
import audioproc.SpeedProcessor;
import audioproc.StreamFormat;

import callbacks.KeyEventCallback;

import captions.CaptionCue;

import channel.CallHandler;
import channel.CallResult;
import channel.ChannelCall;
import channel.Messenger;

import channels.KeyChannel;

import collections.ArrayHelpers;

import com.lyokone.location.FlutterLocationService;

import common.EventBuilder;
import common.JsonEncoder;
import common.ResolutionHandler;

import config.ConfigProvider;

import connection.ServiceBinding;

import cues.TimedCue;

import delivery.DefaultDelivery;
import delivery.WorkScheduler;

import embedding.EmbedderResponder;
import embedding.HostView;
import embedding.KeyResponder;
import embedding.ViewDelegate;

import engine.ShellLoader;

import events.Encoding;
import events.LoggedEvent;
import events.Urgency;

import extractor.ExtractorSink;
import extractor.TrackSink;

import factory.InstanceFactory;
import factory.ValueFactory;

import format.FormatBuilder;
import format.MimeNames;
import format.TrackFormat;

import fused.LocationClient;

import handlers.LastLocationListener;
import handlers.ScheduleCallback;

import helper.Utils;

import helpers.Channels;
import helpers.DefaultsFactory;
import helpers.ListenerAdapter;
import helpers.StatusCallback;

import inject.DependencyProvider;

import input.ChannelResponder;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.editing.InputConnectionAdaptor;
import io.flutter.plugin.editing.TextInputPlugin;
import io.flutter.view.FlutterCallbackInformation;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

import jobs.IndexedComparator;
import jobs.SendRunnable;

import keyboard.KeyboardChannel;

import layout.Widget;
import layout.WidgetContainer;

import lazy.LazyValue;

import maps.ArrayMapLite;

import measure.Measurement;

import messaging.Encoders;
import messaging.InitializerProvider;

import notifications.ChannelApi;

import outline.ApiCalls;

import period.PeriodKey;

import perms.ContextAccess;

import playback.DeviceIdListener;
import playback.HandlerExecutor;
import playback.OutputController;
import playback.PlayerCore;
import playback.RefHolder;

import player.AudioPlayer;

import processing.SilenceProcessor;
import processing.StreamEventHandler;
import processing.TrackHolder;

import report.ClientEvent;

import res.FontLoader;

import results.FailureReply;
import results.ReplyResult;

import scheduling.JobInfoPlanner;
import scheduling.ScheduleConfig;
import scheduling.UploadRunner;
import scheduling.WorkStarter;

import settings.SettingsRequest;

import solver.Measurer;

import source.SourceKey;

import storage.EventStorage;

import subtitle.CueTimeline;

import support.CallBuilder;
import support.MainThreadExecutor;

import tasks.CompleteListener;
import tasks.ExecutorHolder;
import tasks.LifecycleRegistry;
import tasks.ListenableTask;
import tasks.PendingTask;
import tasks.SuccessEntry;

import threads.NamedThreadFactory;

import timing.ClockSource;

import transport.DeliveryContext;
import transport.EncodedData;
import transport.OutgoingEvent;
import transport.TransportHub;

import ts.IdGenerator;
import ts.SectionReader;

import util.ByteReader;
import util.LooperHandler;
import util.MediaUtil;
import util.TimestampAdjust;

import widget.FontCallback;
import widget.UploaderProvider;

/**
 * Each interface method here casts the slots to the types one specific constructor stored. For
 * example, indexOfTime, getTimeAt and size need the kind-17 cue constructor, and
 * syncPlaybackPosition needs attachSession to have run on a kind-19 instance.
 */
public final class PluginHandler implements CallHandler, ValueFactory, CueTimeline, SectionReader, CompleteListener {

    /**
     * Holds the kind-11 instance built by createSharedInstance. Once it is set, that method
     * returns it instead of building another.
     */
    public static PluginHandler sharedInstance;
    /**
     * Fixed per instance. get uses it to choose between two factory products, onMethodCall to
     * choose between the location and audio-player protocols, and toString to choose the callback
     * description.
     */
    public final int kind;
    /**
     * For example, in the audio-player role primary is the id-to-player map, secondary the Context
     * and tertiary the Messenger. In the notification role primary is the reused
     * NotificationCompat.Builder.
     */
    public Object primary;
    /**
     * Meaning depends on kind. It can be a Context, a TrackFormat, a backend name string, the key
     * responder array or a BufferedReader, among others.
     */
    public Object secondary;
    /**
     * Meaning depends on kind. It can be a TypedArray, the set of re-dispatched key events, the
     * cue start/end pair array or a pending-line deque, among others.
     */
    public Object tertiary;

    /**
     * Sets only kind and leaves all three slots null. The other constructors start here through
     * this(kind). The delivery-context builder role also starts empty: setBackendName and direct
     * field writes fill it before build is called.
     */
    public PluginHandler(int kind) {
        this.kind = kind;
    }

    /**
     * The first call builds the whole object graph and stores it. Later calls skip the block and
     * return the stored instance, so every caller shares one executor and one ShellLoader.
     */
    public static PluginHandler createSharedInstance() {
        if (sharedInstance == null) {
            DefaultsFactory timeProvider = new DefaultsFactory();

            NamedThreadFactory defaultThreadFactory = new NamedThreadFactory();
            defaultThreadFactory.threadCount = 0;
            // A cached pool creates threads on demand and reuses idle ones. The same pool object
            // is given to the ShellLoader and kept in the instance's primary slot.
            ExecutorService executorService = Executors.newCachedThreadPool(defaultThreadFactory);

            FlutterJNI flutterJNI = new FlutterJNI();

            ShellLoader shellLoader = new ShellLoader();
            // The loader starts uninitialized and is wired to a fresh FlutterJNI and the shared
            // pool before being stored in secondary.
            shellLoader.initialized = false;
            shellLoader.jni = flutterJNI;
            shellLoader.executor = executorService;

            PluginHandler instance = new PluginHandler(11);

            instance.secondary = shellLoader;
            instance.tertiary = timeProvider;
            instance.primary = executorService;
            // The static field is assigned only after all three slots are filled.
            sharedInstance = instance;
        }
        return sharedInstance;
    }

    /**
     * Wraps the TypedArray returned with defStyleRes 0 in a kind-5 instance. The resolve and
     * loadFont methods read it, and recycleAttributes must be called once the caller is done,
     * since TypedArrays are pooled by the platform.
     */
    public static PluginHandler obtainStyledAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        return new PluginHandler(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0));
    }

    /**
     * Works on the kind-15 layout instance. It rebuilds the list in secondary with every child
     * whose horizontal or vertical dimension behaviour is 3, the code applyLayoutParams names
     * match-constraints.
     */
    public void filterVisibleChildren(WidgetContainer container) {
        ArrayList<Widget> mVariableDimensionsWidgets = (ArrayList<Widget>) secondary;
        // Clearing first keeps repeated calls from accumulating the same widget twice.
        mVariableDimensionsWidgets.clear();
        int childCount = container.children.size();
        for (int i = 0; i < childCount; i++) {
            Widget widget = container.children.get(i);
            int[] behaviour = widget.dimensionBehaviour;
            if (behaviour[0] == 3 || behaviour[1] == 3) {
                mVariableDimensionsWidgets.add(widget);
            }
        }
        // The container's dependency graph is marked dirty on every call, even when no child was
        // collected.
        container.dependencyGraph.dirty = true;
    }

    /**
     * Works on the notification instance: primary is the reused builder, secondary the Context.
     * The large icon comes from imageBytes first, then from the drawable named by imageName. The
     * small icon comes from iconBytes first, then from iconName, then from navigation_empty_icon.
     * Every field is reassigned on each call, so nothing from an earlier call survives.
     */
    public void showNotification(NotificationOptions options, boolean active) {
        Bitmap bitmap = null;
        byte[] imageBytes = options.imageBytes;
        Context context = (Context) this.secondary;
        if (imageBytes != null) {
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }
        // BitmapFactory returns null for undecodable bytes, so bad image bytes also fall through
        // to the named resource. If neither source works, the large icon is set to null and
        // cleared.
        if (bitmap == null) {
            String navigationImageName = options.imageName;
            if (navigationImageName != null) {
                int bitmapResourceId = context.getResources().getIdentifier(navigationImageName, "drawable", context.getPackageName());
                // getIdentifier returns 0 when no drawable of that name exists in the app package.
                if (bitmapResourceId != 0) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapResourceId);
                }
            }
        }
        NotificationCompat.Builder builder = (NotificationCompat.Builder) this.primary;
        if (options.iconBytes != null) {
            Bitmap iconBitmap = BitmapFactory.decodeByteArray(options.iconBytes, 0, options.iconBytes.length);
            builder.setSmallIcon(IconCompat.createWithBitmap(iconBitmap));
        } else {
            String iconName = options.iconName;
            int iconResId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            // When the icon name does not resolve to a drawable, the lookup retries with
            // navigation_empty_icon, the same default the constructors use.
            if (iconResId == 0) {
                iconResId = context.getResources().getIdentifier("navigation_empty_icon", "drawable", context.getPackageName());
            }
            builder.setSmallIcon(iconResId);
        }
        // Because the builder is reused, a null subtitle or description replaces whatever an
        // earlier call set.
        builder.setContentTitle(options.title);
        builder.setLargeIcon(bitmap);
        builder.setContentText(options.subtitle);
        builder.setSubText(options.description);
        // setColorized is called in both branches, so with no color the colorizing is switched
        // off explicitly, not left at the builder's default.
        if (options.color != null) {
            builder.setColor(options.color);
            builder.setColorized(true);
        } else {
            builder.setColor(NotificationCompat.COLOR_DEFAULT);
            builder.setColorized(false);
        }
        // With bringing to front switched off, the content intent is explicitly cleared, so an
        // intent set by an earlier call on this builder does not remain.
        if (!options.onTapBringToFront) {
            builder.setContentIntent(null);
        } else {
            Intent openApp = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (openApp != null) {
                openApp.setPackage(null);
                // NEW_TASK with RESET_TASK_IF_NEEDED starts the app's launcher activity in a new
                // task, or brings an existing task forward.
                openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            // FLAG_IMMUTABLE is required for PendingIntents on recent Android releases. Request
            // code 0 means repeated calls address the same PendingIntent. Without a launch intent
            // the content intent becomes null.
            PendingIntent pendingIntent = openApp != null ?
                    PendingIntent.getActivity(context, 0, openApp, PendingIntent.FLAG_IMMUTABLE) :
                    null;
            builder.setContentIntent(pendingIntent);
        }
        // With active false the builder is only configured. The kind-0 constructor relies on this
        // to prepare the defaults without posting.
        if (active) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            // The fixed id 75418 with a null tag makes each posting replace the previous
            // notification instead of adding another.
            notificationManagerCompat.notify(null, 75418, builder.build());
        }
    }

    /**
     * The builder role keeps the backend name in secondary, the priority in primary and optional
     * extras in tertiary. Missing required fields are collected before failing; with both missing
     * the message is "Missing required properties: backendName priority".
     */
    public DeliveryContext build() {
        String str = "";
        if (this.secondary == null) {
            str = str.concat(" backendName");
        }
        if (this.primary == null) {
            str = str.concat(" priority");
        }
        if (!str.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(str));
        }
        return new DeliveryContext((String) this.secondary, (byte[]) this.tertiary, (Urgency) this.primary);
    }

    /**
     * -9223372036854775807 is treated as "unset". When the first value has no last unadjusted
     * time, it falls back to firstSampleUs(). If either value is unset the sample is dropped
     * completely.
     */
    @Override
    public void syncPlaybackPosition(ByteReader data) {
        // The clock is stored by attachSession, which must run before any sample arrives. Both
        // reads below hold the clock's monitor.
        TimestampAdjust clock = (TimestampAdjust) tertiary;
        long sampleTimeUs;
        synchronized (clock) {
            long lastUnadjustedUs = clock.lastUnadjustedUs;
            // Example: lastUnadjustedUs 1000 with offsetUs 500 gives a sample time of 1500. An
            // unset last time defers to firstSampleUs.
            sampleTimeUs = lastUnadjustedUs != -9223372036854775807L ? lastUnadjustedUs + clock.offsetUs : clock.firstSampleUs();
        }
        long offsetUs;
        synchronized (clock) {
            offsetUs = clock.offsetUs;
        }
        if (sampleTimeUs != -9223372036854775807L && offsetUs != -9223372036854775807L) {
            TrackFormat format = (TrackFormat) this.secondary;
            // A new TrackFormat is built and sent to the sink only when the offset differs from
            // the one in the current format. Unchanged offsets cause no format traffic.
            if (offsetUs != format.subsampleOffsetUs) {
                FormatBuilder builder = format.buildUpon();
                builder.subsampleOffsetUs = offsetUs;
                TrackFormat updated = new TrackFormat(builder);
                this.secondary = updated;
                ((TrackSink) this.primary).format(updated);
            }
            // Everything left in the reader is written as one sample, followed by metadata
            // carrying the computed time and that same length.
            int length = data.bytesLeft();
            ((TrackSink) this.primary).sampleData(length, data);
            ((TrackSink) this.primary).sampleMetadata(sampleTimeUs, 1, length, 0, null);
        }
    }

    @Override
    public void attachSession(TimestampAdjust clock, ExtractorSink track, IdGenerator idGenerator) {
        tertiary = clock;
        idGenerator.generateNewId();
        idGenerator.checkInitialized();
        TrackSink output = track.track(idGenerator.trackId, 5);
        primary = output;
        output.format((TrackFormat) secondary);
    }

    @Override
    public int indexOfTime(long timeUs) {
        // primary is the sorted copy of every cue start and end time. An index at or beyond the
        // array length is reported as -1.
        int discontinuityIndex = MediaUtil.binarySearchCeil((long[]) primary, timeUs, false);
        return discontinuityIndex < ((long[]) primary).length ? discontinuityIndex : -1;
    }

    @Override
    public long getTimeAt(int index) {
        // Both bounds are checked before the read, so a bad index fails in Utils.checkArgument
        // rather than at the array access.
        Utils.checkArgument(index >= 0);
        Utils.checkArgument(index < ((long[]) primary).length);
        return ((long[]) primary)[index];
    }

    /**
     * tertiary holds one type code per placeholder, secondary holds the text segments (one more
     * than the codes), and primary holds a format pattern at each placeholder's index. Example:
     * segments "Step ", " of ", "" with codes 1 and 2 and pattern "%d MB" at index 1 give "Step 3
     * of 10 MB" for step "3" and total 10.
     */
    public String formatMessage(String numberStepValue, long totalSizeValue, int percentageValue, long transferredValue) {
        StringBuilder message = new StringBuilder();

        // Each text segment is followed by the placeholder selected by its type code.
        for (int i = 0; i < ((ArrayList) tertiary).size(); i++) {
            // The segment at index i always precedes placeholder i. A code outside 1 to 4 appends
            // the segment but no placeholder.
            message.append((String) ((ArrayList) secondary).get(i));
            if ((Integer) ((ArrayList) tertiary).get(i) == 1) {
                message.append(numberStepValue);
            } else if ((Integer) ((ArrayList) tertiary).get(i) == 2) {
                // Locale.US keeps digits and separators fixed whatever the device locale.
                message.append(String.format(Locale.US, (String) ((ArrayList) primary).get(i), totalSizeValue));
            } else if ((Integer) ((ArrayList) tertiary).get(i) == 3) {
                message.append(String.format(Locale.US, (String) ((ArrayList) primary).get(i), percentageValue));
            } else if ((Integer) ((ArrayList) tertiary).get(i) == 4) {
                message.append(String.format(Locale.US, (String) ((ArrayList) primary).get(i), transferredValue));
            }
        }
        // The trailing segment sits at index size-of-codes, so secondary needs exactly one more
        // element than tertiary.
        message.append((String) ((ArrayList) secondary).get(((ArrayList) tertiary).size()));

        return message.toString();
    }

    public void releaseAll() {
        // Iterates a copy of the players, so the map can change while dispose runs without
        // disturbing the loop. The map is cleared afterwards.
        for (AudioPlayer player : new ArrayList<>(((HashMap<String, AudioPlayer>) primary).values())) {
            player.dispose();
        }
        ((HashMap<String, AudioPlayer>) primary).clear();
    }

    @Override
    public Object get() {
        // Kind 4 builds a TransportHub and every other kind builds a JobInfoPlanner. The slots
        // must hold the providers that the chosen branch casts to.
        switch (kind) {
            case 4: {
                ClockSource eventClock = new ClockSource();
                DefaultsFactory uptimeClock = new DefaultsFactory();
                // Each provider is asked for its value at call time, so every get call returns a
                // newly constructed hub with fresh clocks.
                WorkScheduler scheduler = (WorkScheduler) ((DependencyProvider) secondary).get();
                UploadRunner uploader = (UploadRunner) ((UploaderProvider) tertiary).get();
                WorkStarter initializer = (WorkStarter) ((InitializerProvider) primary).get();
                return new TransportHub(eventClock, uptimeClock, scheduler, uploader, initializer);
            }
            default: {
                Context context = (Context) ((InstanceFactory) secondary).instance;
                EventStorage eventStorage = (EventStorage) ((LazyValue) tertiary).get();
                ScheduleConfig config = (ScheduleConfig) ((ConfigProvider) primary).get();
                return new JobInfoPlanner(context, eventStorage, config);
            }
        }
    }

    public ColorStateList resolveColorStateList(int index) {
        TypedArray typedArray = (TypedArray) tertiary;
        // An attribute holding a resource reference is resolved through ContextAccess against the
        // Context in secondary.
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = ContextAccess.getColorStateList((Context) secondary, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        // Reached when the attribute is absent, holds no resource id, or the resource lookup
        // returned null. The TypedArray then resolves the value itself.
        return typedArray.getColorStateList(index);
    }

    public Drawable resolveDrawable(int index) {
        // Same order as resolveColorStateList, except that a resource-based result is returned
        // even if it is null, with no fallback to the TypedArray.
        return ((TypedArray) tertiary).hasValue(index) && ((TypedArray) tertiary).getResourceId(index, 0) != 0 ?
                Utils.getDrawable((Context) secondary, ((TypedArray) tertiary).getResourceId(index, 0)) :
                ((TypedArray) tertiary).getDrawable(index);
    }

    @Override
    public List buildCues(long timeUs) {
        List<CaptionCue> result = new ArrayList<>();
        List<TimedCue> cues = new ArrayList<>();

        for (int i = 0; i < ((List<TimedCue>) secondary).size(); i++) {
            if (((long[]) tertiary)[i * 2] <= timeUs && timeUs < ((long[]) tertiary)[(i * 2) + 1]) {
                TimedCue cue = ((List<TimedCue>) secondary).get(i);
                // Cues whose line is -Float.MAX_VALUE are held back for re-numbering. Any other
                // cue is added unchanged, ahead of the re-numbered ones.
                if (cue.cue.line == -Float.MAX_VALUE) {
                    cues.add(cue);
                } else {
                    result.add(cue.cue);
                }
            }
        }
        // IndexedComparator(15) fixes the order in which the held-back cues receive their line
        // numbers.
        Collections.sort(cues, new IndexedComparator(15));

        // Cues without a line are stacked upwards from the bottom in sorted order.
        for (int i = 0; i < cues.size(); i++) {
            CaptionCue cue = cues.get(i).cue;

            // Every field is copied except line and the argument after it. Three held-back cues
            // become lines -1, -2 and -3 in sorted order, each with a line type of 1.
            result.add(new CaptionCue(cue.text, cue.textAlignment, cue.multiRowAlignment, cue.bitmap, -1 - i, 1, cue.lineAnchor, cue.position, cue.positionAnchor, cue.textSizeType, cue.textSize, cue.size, cue.bitmapHeight, cue.windowColorSet, cue.windowColor, cue.verticalType, cue.shearDegrees, cue.zIndex));
        }
        return result;
    }

    public Typeface loadFont(int index, int style, FontCallback future) {
        // Returns null when the attribute holds no font resource or when the Context is
        // restricted.
        int fontRes = ((TypedArray) tertiary).getResourceId(index, 0);
        if (fontRes != 0) {
            if (this.primary == null) {
                // A single TypedValue is allocated lazily and kept in primary, so repeated font
                // loads reuse it.
                this.primary = new TypedValue();
            }
            TypedValue typedValue = (TypedValue) this.primary;
            Context context = (Context) secondary;
            if (!context.isRestricted()) {
                return FontLoader.getFont(context, fontRes, typedValue, style, future, true, false);
            }
        }
        return null;
    }

    public boolean handleKeyEvent(KeyEvent event) {
        // tertiary holds events this handler sent back through the view tree itself. When one
        // returns here it is removed and false is returned, letting the platform handle it instead
        // of routing it again.
        if (((HashSet<KeyEvent>) tertiary).remove(event)) {
            return false;
        }
        // Every responder receives the event with its own callback object, but all callbacks share
        // one CallBuilder bound to this handler and the event. The final decision is therefore
        // made when the responders answer.
        if (((KeyResponder[]) secondary).length > 0) {
            CallBuilder callback = new CallBuilder(this, event);
            for (KeyResponder handler : ((KeyResponder[]) secondary)) {
                KeyEventCallback responderCallback = new KeyEventCallback(0);
                responderCallback.builder = callback;
                responderCallback.called = false;
                handler.handleEvent(event, responderCallback);
            }
        } else {
            // With no responders the event goes straight to the text-input path. Both paths report
            // true, claiming the event now.
            dispatchKeyToInput(event);
        }
        return true;
    }

    public boolean readNextLine() throws IOException {
        if (primary == null) {
            // primary acts as a one-line peek buffer. A line already in it is kept and the method
            // returns true without reading.
            ArrayDeque<String> pendingLines = (ArrayDeque<String>) tertiary;
            if (!pendingLines.isEmpty()) {
                // Lines taken from the deque are used as they are, without the trimming and blank
                // skipping applied to reader lines.
                String nextLine = pendingLines.poll();
                Objects.requireNonNull(nextLine);
                primary = nextLine;
                return true;
            }
            String line;
            do {
                String rawLine = ((BufferedReader) secondary).readLine();
                // primary is set to the raw line before the null check, so at end of input it is
                // left null and a later call reads again.
                primary = rawLine;
                if (rawLine == null) {
                    return false;
                }
                // Blank or whitespace-only lines are skipped. Reading "", "  ", " abc " leaves
                // "abc" in primary.
                line = rawLine.trim();
                primary = line;
            } while (line.isEmpty());
        }
        return true;
    }

    @Override
    public void cancelScheduledTask(PendingTask task) {
        ServiceBinding binding = (ServiceBinding) secondary;
        String key = (String) tertiary;
        // secondary, tertiary and primary hold the binding, the key and the future captured when
        // the task was scheduled.
        Future future = (ScheduledFuture) primary;
        ArrayMapLite pending = binding.pending;
        // The key is removed under the map's own lock, the same lock other users of
        // binding.pending would hold.
        synchronized (pending) {
            pending.remove(key);
        }
        // cancel(false) stops a pending run but does not interrupt one already executing.
        future.cancel(false);
    }

    @Override
    public void onMethodCall(ChannelCall call, CallResult result) {
        switch (kind) {
            // Kind 1 serves the location protocol. Every other kind falls to the audio-player
            // branch.
            case 1: {
                LocationBridge locationOptionsObject = (LocationBridge) secondary;
                // Without a bridge every location method answers NO_ACTIVITY, before the method
                // name is even examined.
                if (locationOptionsObject == null) {
                    result.error("NO_ACTIVITY", "Location is not attached to an activity.", null);
                    return;
                }
                String method = call.method;
                if (method == null) {
                    result.notImplemented();
                    return;
                }
                switch (method) {
                    // accuracy, interval and distanceFilter are required. A missing one throws
                    // inside the try and becomes CHANGE_SETTINGS_ERROR, as does any other failure
                    // in this block.
                    case "changeSettings": {
                        try {
                            Object accuracyMap = locationOptionsObject.accuracyMap;
                            Object accuracyArgument = call.argument("accuracy");
                            Objects.requireNonNull(accuracyArgument);
                            // The accuracy argument is a key into the bridge's accuracy map. An
                            // unmapped key gives null, and priority then falls back to 100.
                            Integer accuracy = (Integer) ((Map) accuracyMap).get(accuracyArgument);
                            Object intervalArgument = call.argument("interval");
                            Objects.requireNonNull(intervalArgument);
                            long interval = ((Number) intervalArgument).intValue();
                            // The fastest interval is always half the requested interval, so an
                            // interval of 1000 gives 500.
                            long fastestInterval = interval / 2;
                            Object distanceFilterArgument = call.argument("distanceFilter");
                            Objects.requireNonNull(distanceFilterArgument);
                            float distanceFilter = (float) ((Number) distanceFilterArgument).doubleValue();
                            Integer backgroundInterval = (Integer) call.argument("backgroundInterval");
                            // backgroundInterval is optional and is stored as null when absent.
                            Long backgroundIntervalValue = backgroundInterval != null ? Long.valueOf(backgroundInterval.intValue()) : null;

                            locationOptionsObject.priority = accuracy != null ? accuracy.intValue() : 100;
                            locationOptionsObject.interval = interval;
                            locationOptionsObject.fastestInterval = fastestInterval;
                            locationOptionsObject.distanceFilter = distanceFilter;
                            locationOptionsObject.backgroundInterval = backgroundIntervalValue;

                            // The old callback is detached from the fused client before being
                            // replaced, so updates are not delivered to both the old and new
                            // callbacks.
                            LocationUpdateCallback previousCallback = locationOptionsObject.locationCallback;
                            if (previousCallback != null) {
                                ApiClient fusedClient = locationOptionsObject.fusedClient;
                                if (fusedClient != null) {
                                    fusedClient.removeUpdates(previousCallback);
                                }
                            }

                            locationOptionsObject.locationCallback = new LocationUpdateCallback(locationOptionsObject);
                            locationOptionsObject.statusCallback = new StatusCallback(1, locationOptionsObject);
                            locationOptionsObject.createLocationRequest();
                            locationOptionsObject.buildSettingsRequest();
                            // The new request and settings request are built before location
                            // requests restart with them.
                            locationOptionsObject.startRequestingLocation();

                            result.success(1);
                        } catch (Exception e) {
                            result.error("CHANGE_SETTINGS_ERROR", "An unexpected error happened during location settings change:" + e.getMessage(), null);
                        }
                        break;
                    }
                    case "changeNotificationOptions": {
                        try {
                            // Absent arguments take the same defaults as the kind-0 constructor.
                            // An unparseable color string makes Color.parseColor throw, which is
                            // answered as CHANGE_NOTIFICATION_OPTIONS_ERROR.
                            NotificationOptions options = new NotificationOptions(
                                    call.argument("channelName") != null ? (String) call.argument("channelName") : "Location background service",
                                    call.argument("title") != null ? (String) call.argument("title") : "Location background service running",
                                    call.argument("iconName") != null ? (String) call.argument("iconName") : "navigation_empty_icon",
                                    (String) call.argument("imageName"),
                                    (byte[]) call.argument("iconBytes"),
                                    (byte[]) call.argument("imageBytes"),
                                    (String) call.argument("subtitle"),
                                    (String) call.argument("description"),
                                    call.argument("color") != null ? Integer.valueOf(Color.parseColor((String) call.argument("color"))) : null,
                                    call.argument("onTapBringToFront") != null ? (Boolean) call.argument("onTapBringToFront") : false
                            );
                            FlutterLocationService locationService = (FlutterLocationService) tertiary;
                            // With no service attached, the call succeeds with a null map rather
                            // than failing.
                            Map notificationInfo = locationService != null ? locationService.changeNotificationOptions(options) : null;
                            result.success(notificationInfo);
                        } catch (Exception e) {
                            result.error("CHANGE_NOTIFICATION_OPTIONS_ERROR", "An unexpected error happened during notification options change:" + e.getMessage(), null);
                        }
                        break;
                    }
                    // The reply is queued and answered later by the bridge once a location
                    // arrives. Without permissions the request is made first.
                    case "getLocation": {
                        locationOptionsObject.pendingResults.add(result);
                        if (!locationOptionsObject.hasPermissions()) {
                            locationOptionsObject.requestPermissions();
                        } else {
                            locationOptionsObject.startRequestingLocation();
                        }
                        break;
                    }
                    // Only one permission reply is kept, so a second request replaces an
                    // unanswered earlier one.
                    case "requestPermission":
                        locationOptionsObject.permissionResult = (ReplyResult) result;
                        locationOptionsObject.requestPermissions();
                        break;
                    case "requestService": {
                        Activity activity = locationOptionsObject.activity;
                        // The MISSING_ACTIVITY reply is sent first, then the exception is thrown
                        // out of onMethodCall.
                        if (activity == null) {
                            result.error("MISSING_ACTIVITY", "You should not requestService activation outside of an activity.", null);
                            throw new ActivityNotFoundException();
                        }

                        // An already enabled service succeeds at once with 1, and a failing status
                        // check is answered with SERVICE_STATUS_ERROR.
                        try {
                            if (locationOptionsObject.isServiceEnabled()) {
                                result.success(1);
                                break;
                            }
                        } catch (Exception e) {
                            result.error("SERVICE_STATUS_ERROR", "Location service status couldn't be determined", null);
                            break;
                        }

                        if (!locationOptionsObject.playServicesAvailable) {
                            result.error("SERVICE_STATUS_DISABLED", "Failed to get location. Location services disabled", null);
                            break;
                        }

                        // The reply is kept in serviceResult for the settings flow. When no
                        // settings request has been built, the call returns here and the reply
                        // stays pending in that field.
                        ReplyResult serviceResult = locationOptionsObject.serviceResult = (ReplyResult) result;
                        SettingsRequest locationSettingsRequest = locationOptionsObject.settingsRequest;
                        if (locationSettingsRequest == null) {
                            break;
                        }

                        ApiClient settingsClient = locationOptionsObject.settingsClient;
                        if (settingsClient != null) {
                            ListenableTask locationSettingsResponseTask = settingsClient.checkSettings(locationSettingsRequest);
                            if (locationSettingsResponseTask != null) {
                                // The success listener runs on the main thread and is registered
                                // with the activity's lifecycle, so its delivery is tied to that
                                // activity.
                                ResolutionHandler locationSettingsSuccessListener = new ResolutionHandler(12, activity, serviceResult);
                                MainThreadExecutor mainThread = ExecutorHolder.mainThread;
                                SuccessEntry successFilter = new SuccessEntry(mainThread, locationSettingsSuccessListener);
                                locationSettingsResponseTask.listeners.enqueue(successFilter);
                                LifecycleRegistry.forActivity(activity).register(successFilter);
                                // A failed check, with location still off, answers SERVICE_STATUS_DISABLED.
                                locationSettingsResponseTask.addFailureListener(mainThread, new FailureReply(serviceResult, 13));
                                locationSettingsResponseTask.flush();
                            }
                        }
                        break;
                    }
                    // Background mode counts as enabled only when a service is attached and
                    // reports being in the foreground.
                    case "isBackgroundModeEnabled":
                        FlutterLocationService service = (FlutterLocationService) tertiary;
                        result.success(service != null && service.inForeground ? 1 : 0);
                        break;
                    case "enableBackgroundMode":
                        Boolean enable = (Boolean) call.argument("enable");
                        Boolean requireBackgroundPermission = (Boolean) call.argument("requireBackgroundPermission");
                        // When the caller does not say, background permission is required.
                        if (requireBackgroundPermission == null) {
                            requireBackgroundPermission = true;
                        }

                        FlutterLocationService locationService = (FlutterLocationService) tertiary;
                        // A missing service or a missing enable flag is answered with 0, not an
                        // error.
                        if (locationService == null || enable == null) {
                            result.success(0);
                            break;
                        }

                        if (requireBackgroundPermission) {
                            boolean hasBgPermission;
                            // From API 29 the ACCESS_BACKGROUND_LOCATION grant is checked
                            // directly. Earlier releases have no separate background permission,
                            // so the bridge's ordinary permission check decides instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Activity serviceActivity = locationService.activity;
                                if (serviceActivity == null) {
                                    throw new ActivityNotFoundException();
                                }

                                hasBgPermission = ContextAccess.checkSelfPermission(serviceActivity, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED;
                            } else {
                                LocationBridge serviceBridge = locationService.locationBridge;
                                hasBgPermission = serviceBridge != null && serviceBridge.hasPermissions();
                            }

                            // Without the permission, enabling starts a permission request and
                            // disabling still stops foreground mode. Either way, the code after
                            // this block is skipped.
                            if (!hasBgPermission) {
                                if (enable) {
                                    locationService.permissionResult = (ReplyResult) result;

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        Activity serviceActivity = locationService.activity;
                                        if (serviceActivity == null) {
                                            throw new ActivityNotFoundException();
                                        }
                                        // Both fine and background location are requested
                                        // together. The reply stays in the service's
                                        // permissionResult until the request is answered.
                                        ContextAccess.requestPermissions(serviceActivity,
                                                new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"},
                                                641);
                                    } else {
                                        // Below API 29 the pending reply is handed to the bridge's
                                        // permission flow, and permissionResult is cleared afterwards.
                                        LocationBridge serviceBridge = locationService.locationBridge;
                                        if (serviceBridge != null) {
                                            serviceBridge.permissionResult = locationService.permissionResult;
                                        }
                                        if (serviceBridge != null) {
                                            serviceBridge.requestPermissions();
                                        }

                                        locationService.permissionResult = null;
                                    }
                                } else {
                                    // STOP_FOREGROUND_REMOVE also removes the foreground
                                    // notification. If the bridge was in background mode with a
                                    // background interval, its request is rebuilt and restarted
                                    // for foreground use.
                                    Log.d("FlutterLocationService", "Stop service in foreground.");
                                    locationService.stopForeground(Service.STOP_FOREGROUND_REMOVE);
                                    locationService.inForeground = false;

                                    LocationBridge serviceBridge = locationService.locationBridge;
                                    if (serviceBridge != null && serviceBridge.backgroundModeActive) {
                                        serviceBridge.backgroundModeActive = false;
                                        if (serviceBridge.backgroundInterval != null) {
                                            serviceBridge.createLocationRequest();
                                            serviceBridge.buildSettingsRequest();
                                            if (serviceBridge.currentRequest != null) {
                                                serviceBridge.startRequestingLocation();
                                            }
                                        }
                                    }

                                    result.success(0);
                                }

                                break;
                            }
                        }

                        // Reached with the permission granted or not required. Enabling reports
                        // ENABLE_BACKGROUND_MODE_ERROR when the service cannot enter the
                        // foreground.
                        if (enable) {
                            if (locationService.enableBackgroundMode()) {
                                result.success(1);
                            } else {
                                result.error("ENABLE_BACKGROUND_MODE_ERROR", "Failed to start the foreground service", null);
                            }
                        } else {
                            // Identical to the disable path taken without the permission, ending
                            // with a reply of 0.
                            Log.d("FlutterLocationService", "Stop service in foreground.");
                            locationService.stopForeground(Service.STOP_FOREGROUND_REMOVE);
                            locationService.inForeground = false;

                            LocationBridge serviceBridge = locationService.locationBridge;
                            if (serviceBridge != null && serviceBridge.backgroundModeActive) {
                                serviceBridge.backgroundModeActive = false;
                                if (serviceBridge.backgroundInterval != null) {
                                    serviceBridge.createLocationRequest();
                                    serviceBridge.buildSettingsRequest();
                                    if (serviceBridge.currentRequest != null) {
                                        serviceBridge.startRequestingLocation();
                                    }
                                }
                            }

                            result.success(0);
                        }
                        break;
                    // Below API 29, ordinary location permission stands in for background
                    // permission.
                    case "isBackgroundPermissionGranted":
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            result.success(locationOptionsObject.hasPermissions() ? 1 : 0);
                        } else {
                            Activity activity = locationOptionsObject.activity;
                            if (activity == null) {
                                // Without an activity, the error goes to the stored permission
                                // reply, not to this call's result, and the exception is then
                                // thrown.
                                ReplyResult permissionResult = locationOptionsObject.permissionResult;
                                if (permissionResult != null) {
                                    permissionResult.error("MISSING_ACTIVITY", "You should not checkPermissions activation outside of an activity.", null);
                                }
                                throw new ActivityNotFoundException();
                            } else {
                                result.success(ContextAccess.checkSelfPermission(activity, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED ? 1 : 0);
                            }
                        }
                        break;
                    // The bridge's permission status is passed back unchanged.
                    case "hasPermission":
                        result.success(locationOptionsObject.permissionStatus());
                        break;
                    // Without Play services the platform LocationManager is queried. Otherwise the
                    // fused client's last-location task answers asynchronously.
                    case "getLastKnownLocation":
                        if (!locationOptionsObject.playServicesAvailable) {
                            try {
                                Location lastLocation = null;
                                // gps, network and passive are checked in that order, and the most
                                // recent fix wins.
                                List<String> locationProviders = ArrayHelpers.listOf(new String[]{"gps", "network", "passive"});

                                Iterator<String> providerIter = locationProviders.iterator();
                                while (providerIter.hasNext()) {
                                    Location current = locationOptionsObject.locationManager.getLastKnownLocation(providerIter.next());
                                    // Only a strictly newer time replaces the candidate, so on a
                                    // tie the earlier provider in the list wins. Example: gps at
                                    // 100 and network at 250 give the network fix.
                                    if (current != null && (lastLocation == null || current.getTime() > lastLocation.getTime())) {
                                        lastLocation = current;
                                    }
                                }

                                HashMap lastKnownLocation = null;
                                if (lastLocation != null) {
                                    lastKnownLocation = locationOptionsObject.toMap(lastLocation);
                                }
                                // No fix from any provider is answered as success with null.
                                result.success(lastKnownLocation);
                            } catch (SecurityException e) {
                                result.error("PERMISSION_DENIED", e.getMessage(), null);
                            } catch (IllegalArgumentException e) {
                                result.error("LAST_KNOWN_LOCATION_ERROR", e.getMessage(), null);
                            }
                        } else {
                            // A missing fused client is answered with MISSING_ACTIVITY.
                            LocationClient client = locationOptionsObject.fusedClient;
                            if (client == null) {
                                result.error("MISSING_ACTIVITY", "Location is not attached to an activity.", null);
                            } else {
                                try {
                                    CallBuilder lastLocRequest = CallBuilder.builder();
                                    lastLocRequest.features = ClockSource.locationFeatures;
                                    lastLocRequest.methodKey = 2414;
                                    ListenableTask task = client.doRead(0, lastLocRequest.build());

                                    LastLocationListener successListener = new LastLocationListener(1, (ReplyResult) result, locationOptionsObject);
                                    ListenerAdapter successAdapter = new ListenerAdapter(4, successListener);
                                    MainThreadExecutor mainThread = ExecutorHolder.mainThread;
                                    task.addSuccessListener(mainThread, successAdapter);
                                    // Both listeners run on the main thread. A failed read is
                                    // answered through FailureReply.
                                    task.addFailureListener(mainThread, new FailureReply((ReplyResult) result, 5));
                                } catch (SecurityException e) {
                                    result.error("PERMISSION_DENIED", e.getMessage(), null);
                                }
                            }
                        }
                        break;
                    case "serviceEnabled":
                        try {
                            result.success(locationOptionsObject.isServiceEnabled() ? 1 : 0);
                        } catch (Exception e) {
                            // The full stack trace is rendered to a string and sent as the error
                            // details.
                            final StringWriter sw = new StringWriter();
                            final PrintWriter pw = new PrintWriter(sw);
                            e.printStackTrace(pw);
                            pw.flush();
                            result.error("SERVICE_STATUS_ERROR", "Location service status couldn't be determined: " + e.getMessage(), sw.toString());
                        }
                        break;
                    default:
                        result.notImplemented();
                        break;
                }
                break;
            }
            default:
                // Players are keyed by the id the caller provides, and all three methods below use
                // that key.
                final HashMap<String, AudioPlayer> players = (HashMap<String, AudioPlayer>) primary;
                switch (call.method) {
                    case "init": {
                        String playerId = (String) call.argument("id");
                        // A duplicate id is refused. Its message travels in the error-code
                        // position with null message and details.
                        if (players.containsKey(playerId)) {
                            result.error("Platform player " + playerId + " already exists", null, null);
                        } else {
                            List audioEffectsData = (List) call.argument("androidAudioEffects");
                            Map loadControlMessage =
                                    (Map) call.argument("audioLoadConfiguration");
                            Map audioOffloadPreferences =
                                    (Map) call.argument("androidAudioOffloadPreferences");
                            Boolean offloadSchedulingEnabled =
                                    (Boolean) call.argument("androidOffloadSchedulingEnabled");
                            // useLazyPreparation is unboxed directly, so the init call must supply
                            // it.
                            boolean useLazyPreparation = (Boolean) call.argument("useLazyPreparation");
                            players.put(
                                    playerId,
                                    new AudioPlayer(
                                            (Context) this.secondary,
                                            (Messenger) this.tertiary,
                                            playerId,
                                            loadControlMessage,
                                            audioEffectsData,
                                            audioOffloadPreferences,
                                            offloadSchedulingEnabled,
                                            useLazyPreparation));
                            result.success(null);
                        }
                        break;
                    }
                    // An unknown id is not an error. Either way the reply is an empty map.
                    case "disposePlayer": {
                        String playerId = (String) call.argument("id");
                        AudioPlayer player = players.get(playerId);
                        if (player != null) {
                            // The player is disposed before its map entry is removed.
                            player.dispose();
                            players.remove(playerId);
                        }
                        Map<String, Object> response = new HashMap<>();
                        result.success(response);
                        break;
                    }
                    // Delegates to releaseAll, so every player is disposed and the map emptied
                    // before replying.
                    case "disposeAllPlayers": {
                        this.releaseAll();
                        Map<String, Object> response = new HashMap<>();
                        result.success(response);
                        break;
                    }
                    default: {
                        result.notImplemented();
                        break;
                    }
                }
        }

    }

    @Override
    public int size() {
        return ((long[]) primary).length;
    }

    public boolean applyLayoutParams(int optimizationLevel, Widget widget, Measurer solver) {
        Measurement measure = (Measurement) tertiary;
        // The Measurement in tertiary is one shared object, refilled from the widget on every
        // call.
        measure.horizontalBehavior = widget.dimensionBehaviour[0];
        measure.verticalBehavior = widget.dimensionBehaviour[1];
        measure.horizontalDimension = widget.getWidth();
        measure.verticalDimension = widget.getHeight();
        // The flag is cleared before measuring, so only the solver's answer for this widget is
        // returned.
        measure.needsSolverPass = false;
        measure.measureStrategy = optimizationLevel;
        // Behaviour code 3 is the case this method calls match-constraints. A positive dimension
        // ratio is needed before the override below can apply.
        boolean horizontalMatchConstraints = measure.horizontalBehavior == 3;
        boolean verticalMatchConstraints = measure.verticalBehavior == 3;
        boolean horizontalUseRatio = horizontalMatchConstraints && widget.dimensionRatio > 0.0f;
        boolean verticalUseRatio = verticalMatchConstraints && widget.dimensionRatio > 0.0f;
        // Example: horizontal behaviour 3, ratio 1.5 and resolved default 4 are measured with
        // horizontal behaviour 1 instead.
        if (horizontalUseRatio && widget.resolvedMatchDefault[0] == 4) {
            measure.horizontalBehavior = 1;
        }
        if (verticalUseRatio && widget.resolvedMatchDefault[1] == 4) {
            measure.verticalBehavior = 1;
        }
        // The solver fills the measured fields, which are copied back into the widget along with
        // baseline data.
        solver.measure(widget, measure);
        widget.setWidth(measure.measuredWidth);
        widget.setHeight(measure.measuredHeight);
        widget.hasBaseline = measure.measuredHasBaseline;
        widget.setBaselineDistance(measure.measuredBaseline);
        // The strategy is reset after measuring, leaving the shared Measurement at 0 until the
        // next call sets it.
        measure.measureStrategy = 0;
        return measure.needsSolverPass;
    }

    /**
     * Consumes the peeked line. At end of input it throws NoSuchElementException instead of
     * returning null.
     */
    public String nextLine() throws IOException {
        if (!readNextLine()) {
            throw new NoSuchElementException();
        }
        String result = (String) primary;
        // Clearing the peek buffer makes the next readNextLine fetch a new line.
        primary = null;
        return result;
    }

    public void dispatchKeyToInput(KeyEvent key) {
        // Works on the kind-14 instance. Without a view delegate the event is dropped, and it is
        // not re-dispatched either.
        ViewDelegate viewDelegate = (ViewDelegate) this.primary;
        if (viewDelegate == null) {
            return;
        }
        TextInputPlugin inputManager = ((HostView) viewDelegate).textInputPlugin;
        boolean handled = false;
        // Text-input handling applies only while the input method is accepting text and an input
        // connection exists.
        if (inputManager.mImm.isAcceptingText() && inputManager.lastInputConnection != null) {
            InputConnection activeInputConnection = inputManager.lastInputConnection;
            // The Flutter adaptor gets per-key handling. Any other connection receives the raw key
            // event.
            if (activeInputConnection instanceof InputConnectionAdaptor) {
                InputConnectionAdaptor inputConnection = (InputConnectionAdaptor) activeInputConnection;
                // Only key-down events are handled here, so key-up events always go on to
                // re-dispatch.
                if (key.getAction() != KeyEvent.ACTION_DOWN) {
                    handled = false;
                } else if (key.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    handled = inputConnection.handleHorizontalMovement(true, key.isShiftPressed());
                } else if (key.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    handled = inputConnection.handleHorizontalMovement(false, key.isShiftPressed());
                } else if (key.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    handled = inputConnection.handleVerticalMovement(true, key.isShiftPressed());
                } else if (key.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    handled = inputConnection.handleVerticalMovement(false, key.isShiftPressed());
                } else if ((key.getKeyCode() == KeyEvent.KEYCODE_ENTER || key.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER)
                        && (inputConnection.mEditorInfo.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
                    // Multi-line fields skip this branch. In single-line fields Enter triggers the
                    // editor's configured action, taken from imeOptions with IME_MASK_ACTION.
                    inputConnection.performEditorAction(inputConnection.mEditorInfo.imeOptions & EditorInfo.IME_MASK_ACTION);
                    handled = true;
                } else {
                    // A negative selection means no cursor. A Unicode value of 0 means the key
                    // produces no character. Either one leaves the event unhandled.
                    int selectionStart = Selection.getSelectionStart(inputConnection.mEditable);
                    int selectionEnd = Selection.getSelectionEnd(inputConnection.mEditable);
                    int unicodeChar = key.getUnicodeChar();
                    if (selectionStart < 0 || selectionEnd < 0 || unicodeChar == 0) {
                        handled = false;
                    } else {
                        // The selection may run backwards. Start 7 and end 3 become 3 and 7: text
                        // 3 to 7 is replaced by the character and the cursor lands at 4.
                        int selectionStart2 = Math.min(selectionStart, selectionEnd);
                        int selectionEnd2 = Math.max(selectionStart, selectionEnd);
                        // The batch groups the delete, insert and cursor move into one edit.
                        inputConnection.beginBatchEdit();
                        if (selectionStart2 != selectionEnd2) {
                            inputConnection.mEditable.delete(selectionStart2, selectionEnd2);
                        }
                        inputConnection.mEditable.insert(selectionStart2, String.valueOf((char) unicodeChar));
                        inputConnection.setSelection(selectionStart2 + 1, selectionStart2 + 1);
                        inputConnection.endBatchEdit();
                        handled = true;
                    }
                }
            } else {
                // For other connections, the result of sendKeyEvent decides whether the event was
                // handled.
                handled = activeInputConnection.sendKeyEvent(key);
            }
        }
        // An unhandled event is marked in tertiary and re-dispatched from the root view.
        // handleKeyEvent removes the mark when the event reaches it again.
        if (!handled) {
            ((HashSet<KeyEvent>) this.tertiary).add(key);
            ((HostView) viewDelegate).getRootView().dispatchKeyEvent(key);
            // A mark still present after dispatch means the event never came back to
            // handleKeyEvent. The mark is removed and a warning logged.
            if (((HashSet<KeyEvent>) this.tertiary).remove(key)) {
                Log.w("KeyboardManager", "A redispatched key event was consumed before reaching KeyboardManager");
            }
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 18:
                // tertiary is printed as the bundle path, and primary supplies the library path
                // and function name.
                return "DartCallback( bundle path: " + tertiary + ", library path: " + ((FlutterCallbackInformation) primary).callbackLibraryPath + ", function: " + ((FlutterCallbackInformation) primary).callbackName + " )";
            default:
                return super.toString();
        }
    }

    /**
     * After recycling, the TypedArray must not be read, so the resolve methods and loadFont cannot
     * be used on this instance afterwards.
     */
    public void recycleAttributes() {
        ((TypedArray) tertiary).recycle();
    }

    public void releaseSession(PeriodKey id) {
        // Removing the mapping means each id can be released once. A second release, or an id
        // never added, makes requireNonNull throw.
        SourceKey managedInstance = (SourceKey) ((HashMap) secondary).remove(id);
        Objects.requireNonNull(managedInstance);
        RefHolder resource = (RefHolder) ((PlayerCore) primary).holders.get(managedInstance);
        if (resource != null) {
            // The count is decremented under the holder's monitor. A key with no holder leaves
            // every count unchanged.
            synchronized (resource) {
                resource.refCount--;
            }
        }
    }

    public void logEvent(LoggedEvent message) {
        // Builds a fresh delivery context with the stored backend name and extras but DEFAULT
        // priority. It wraps the JSON-encoded payload as an event timed by the hub's clocks and
        // hands it to the scheduler's executor.
        ScheduleCallback transformFactory = new ScheduleCallback(26);
        DeliveryContext sourceContext = (DeliveryContext) secondary;
        Encoding transformer = (Encoding) tertiary;
        TransportHub transportRuntime = (TransportHub) primary;
        Urgency priority = Urgency.DEFAULT;

        // The builder returned here is itself a PluginHandler. setBackendName fills secondary,
        // primary takes the priority and tertiary the extras, matching what build checks and
        // reads.
        PluginHandler contextBuilder = DeliveryContext.builder();
        contextBuilder.setBackendName(sourceContext.backendName);
        contextBuilder.primary = priority;
        contextBuilder.tertiary = sourceContext.extras;
        DeliveryContext transportContext = contextBuilder.build();

        EventBuilder builder = new EventBuilder();
        builder.metadata = new HashMap<>();
        builder.eventMillis = transportRuntime.eventClock.getTime();
        builder.uptimeMillis = transportRuntime.uptimeClock.getTime();
        builder.transportName = "FCM_CLIENT_EVENT_LOGGING";
        ClientEvent payload = message.payload;
        JsonEncoder encoder = Encoders.encoder;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // An IOException during encoding is swallowed. The payload is then whatever bytes were
        // written before the failure.
        try {
            encoder.encode(stream, payload);
        } catch (IOException e) {
        }
        byte[] bytes = stream.toByteArray();
        builder.payload = new EncodedData(transformer, bytes);
        builder.code = null;

        OutgoingEvent transportEvent = builder.build();

        DefaultDelivery transportInternal = (DefaultDelivery) transportRuntime.scheduler;
        SendRunnable sendEventTask =
                new SendRunnable(transportInternal, transportContext, transformFactory, transportEvent);
        // The send runs on the executor, so logEvent returns before delivery happens.
        transportInternal.executor.execute(sendEventTask);
    }

    public void setBackendName(String backendName) {
        // Null is rejected here, so build reports a missing backend name only when it was never
        // set.
        if (backendName == null) {
            throw new NullPointerException("Null backendName");
        }
        this.secondary = backendName;
    }

    public void measureChild(WidgetContainer widgetContainer, int optimizationLevel, int widgetWidth, int widgetHeight) {
        // The minimum sizes are set to 0 while width and height are applied, then restored. A
        // negative original comes back as 0: -5 becomes 0, and 40 stays 40.
        int initialMinWidth = widgetContainer.minWidth;
        int initialMinHeight = widgetContainer.minHeight;
        widgetContainer.minWidth = 0;
        widgetContainer.minHeight = 0;
        widgetContainer.setWidth(widgetWidth);
        widgetContainer.setHeight(widgetHeight);
        if (initialMinWidth < 0) {
            widgetContainer.minWidth = 0;
        } else {
            widgetContainer.minWidth = initialMinWidth;
        }
        if (initialMinHeight < 0) {
            widgetContainer.minHeight = 0;
        } else {
            widgetContainer.minHeight = initialMinHeight;
        }
        ((WidgetContainer) this.primary).optimizationLevel = optimizationLevel;
        ((WidgetContainer) this.primary).layout();
    }

    public void createNotificationChannel(String channelName) {
        // Notification channels exist only from API 26. On older releases nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from((Context) secondary);
            ApiCalls.prepareChannel();
            NotificationChannel notificationChannel = Channels.create(channelName);
            ApiCalls.configureChannel(notificationChannel);
            ChannelApi.createChannel(notificationManager, notificationChannel);
        }
    }

    /**
     * The parameters come in the order secondary, tertiary, primary, then kind.
     */
    public PluginHandler(Object secondary, Object tertiary, Object primary, int kind) {
        this.kind = kind;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.primary = primary;
    }

    public PluginHandler(Messenger messenger, Context context) {
        this(6);
        // The registry map starts empty. onMethodCall's default branch and releaseAll work on it.
        primary = new HashMap<String, AudioPlayer>();
        secondary = context;
        tertiary = messenger;
    }

    public PluginHandler(DeliveryContext transportContext, Encoding transformer, ScheduleCallback transformFactory, TransportHub transportRuntime) {
        this(3);
        // The hub in primary supplies clocks and the scheduler. The context in secondary provides
        // the backend name and extras that logEvent copies. The transformFactory argument is not
        // stored in any slot.
        this.secondary = transportContext;
        this.tertiary = transformer;
        this.primary = transportRuntime;
    }

    public PluginHandler(ArrayList list) {
        this(17);
        // The unmodifiable copy keeps later changes to the caller's list from shifting cue indices
        // relative to the time array.
        secondary = Collections.unmodifiableList(new ArrayList<>(list));
        // Start and end time of every cue, in cue order.
        tertiary = new long[list.size() * 2];
        for (int i = 0; i < list.size(); i++) {
            TimedCue cue = (TimedCue) list.get(i);
            ((long[]) tertiary)[i * 2] = (cue.startUs);
            ((long[]) tertiary)[(i * 2) + 1] = (cue.endUs);
        }
        // Example: cues spanning 0 to 5 and 2 to 8 give pairs 0, 5, 2, 8 and the sorted copy 0, 2,
        // 5, 8, which indexOfTime, getTimeAt and size use.
        primary = Arrays.copyOf(((long[]) tertiary), ((long[]) tertiary).length);
        Arrays.sort(((long[]) primary));
    }

    public PluginHandler(Context context) {
        this(0);
        secondary = context;

        // These defaults match those changeNotificationOptions applies to missing arguments.
        tertiary = new NotificationOptions(
                "Location background service",
                "Location background service running",
                "navigation_empty_icon",
                null,
                null,
                null,
                null,
                null,
                null,
                false
        );

        // The builder is created once on a fixed channel id and reused by every showNotification
        // call.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "flutter_location_channel_01");
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        this.primary = builder;
        // With active false, the defaults are applied to the builder without posting a
        // notification.
        showNotification((NotificationOptions) tertiary, false);
    }

    public PluginHandler(String mimeType) {
        this(19);
        FormatBuilder builder = new FormatBuilder();
        // The container type is fixed to MPEG transport stream, and the sample type is the
        // caller's mime type. attachSession sends this format.
        builder.containerMimeType = MimeNames.normalize("video/mp2t");
        builder.sampleMimeType = MimeNames.normalize(mimeType);
        this.secondary = new TrackFormat(builder);
    }

    public PluginHandler(Context context, TypedArray typedArray) {
        this(5);
        // The Context resolves resource references, and the TypedArray in tertiary is read until
        // recycleAttributes is called.
        this.secondary = context;
        this.tertiary = typedArray;
    }

    public PluginHandler(WidgetContainer container) {
        this(15);
        // secondary is the list filterVisibleChildren rebuilds, tertiary the Measurement reused by
        // applyLayoutParams, and primary the container measureChild lays out.
        secondary = new ArrayList<>();
        tertiary = new Measurement();
        primary = container;
    }

    public PluginHandler(ViewDelegate viewDelegate) {
        this(14);
        // Starts empty. It holds only events currently being re-dispatched by dispatchKeyToInput.
        tertiary = new HashSet<>();
        primary = viewDelegate;
        HostView view = (HostView) viewDelegate;
        // Both responders share the view's binary messenger, and handleKeyEvent offers each event
        // to them in this order.
        secondary = new KeyResponder[]{new EmbedderResponder(view.getBinaryMessenger()), new ChannelResponder(new KeyChannel(view.getBinaryMessenger()))};
        // Registering this object with the keyboard channel wires incoming keyboard messages to
        // this handler.
        new KeyboardChannel(view.getBinaryMessenger()).handler = this;
    }

    public PluginHandler(Processor[] audioProcessors) {
        this(13);
        SilenceProcessor silenceProcessor = new SilenceProcessor();
        SpeedProcessor settings = new SpeedProcessor();
        // Speed and pitch 1.0 leave audio unchanged, and every format starts unset.
        settings.speed = 1.0f;
        settings.pitch = 1.0f;
        StreamFormat notSet = StreamFormat.notSet;
        settings.pendingInputFormat = notSet;
        settings.pendingOutputFormat = notSet;
        settings.inputFormat = notSet;
        settings.outputFormat = notSet;
        settings.outputBuffer = settings.buffer = Processor.emptyBuffer;
        settings.pendingOutputSampleRate = -1;
        // The chain is the given processors followed by the silence processor and then the speed
        // processor. Two processors give an array of four, with silence at index 2 and speed at
        // index 3.
        Processor[] allProcessors = new Processor[audioProcessors.length + 2];
        this.secondary = allProcessors;
        System.arraycopy(audioProcessors, 0, allProcessors, 0, audioProcessors.length);
        this.tertiary = silenceProcessor;
        this.primary = settings;
        allProcessors[audioProcessors.length] = silenceProcessor;
        allProcessors[audioProcessors.length + 1] = settings;
    }

    public PluginHandler(TrackHolder track) {
        this(12);
        this.primary = track;
        // Stream events from the track are delivered through the handler kept in secondary.
        Handler handler = (Handler) (this.secondary = MediaUtil.createHandler(null));
        StreamEventHandler streamEventHandler = new StreamEventHandler(this);
        this.tertiary = streamEventHandler;
        track.track.registerStreamEventCallback(new HandlerExecutor(1, handler), streamEventHandler);
    }

    public PluginHandler(PlayerCore container, SourceKey service) {
        this(9);
        this.primary = container;
        // The map from period ids to source keys starts empty. releaseSession removes entries from
        // it.
        this.secondary = new HashMap<>();
        this.tertiary = service;
    }

    public PluginHandler(ArrayDeque pendingLines, BufferedReader bufferedReader) {
        this(21);
        // Pending lines are served before the reader is consulted.
        this.tertiary = pendingLines;
        this.secondary = bufferedReader;
    }

    public PluginHandler(OutputController deviceIdContext, Context context) {
        this(10);
        this.primary = deviceIdContext;
        // A WeakReference does not keep the Context reachable, so this listener does not hold it
        // alive.
        this.secondary = new WeakReference<>(context);
        DeviceIdListener deviceIdChangeListener = new DeviceIdListener(this);
        this.tertiary = deviceIdChangeListener;
        LooperHandler handler = deviceIdContext.clock.createHandler(deviceIdContext.looper, null);
        // Device-id changes run on the handler created from the controller's looper.
        context.registerDeviceIdChangeListener(new HandlerExecutor(0, handler), deviceIdChangeListener);
    }
}
