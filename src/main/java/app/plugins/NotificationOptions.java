/*
 * An immutable set of notification settings passed in one constructor call. The icon and the image
 * can each come as a resource name or as raw bytes; the byte arrays are stored as given, without
 * copying. color is a nullable Integer, so it can be left unset.
 */
package app.plugins;

public class NotificationOptions {

    public final String channelName;
    public final String title;
    public final String iconName;
    public final String imageName;
    public final byte[] iconBytes;
    public final byte[] imageBytes;
    public final String subtitle;
    public final String description;
    public final Integer color;
    public final boolean onTapBringToFront;

    /**
     * The arguments follow field order, and several neighbours share a type (String, byte[]), so
     * swapped arguments compile without error.
     */
    public NotificationOptions(String channelName, String title, String iconName, String imageName, byte[] iconBytes, byte[] imageBytes, String subtitle, String description, Integer color, boolean onTapBringToFront) {
        this.channelName = channelName;
        this.title = title;
        this.iconName = iconName;
        this.imageName = imageName;
        this.iconBytes = iconBytes;
        this.imageBytes = imageBytes;
        this.subtitle = subtitle;
        this.description = description;
        this.color = color;
        this.onTapBringToFront = onTapBringToFront;
    }
}
