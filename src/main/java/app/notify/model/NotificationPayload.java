/*
 * Parcelable holder for a notification's title, folder, icon URL, colour, priority, retry count
 * and channel, so that it can be passed between Android components. writeToParcel writes these
 * seven fields, and the Parcel constructor reads them back in the same order. CREATOR rebuilds
 * instances through that constructor.
 */
package app.notify.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationPayload implements Parcelable {
    public NotificationPayload() {
    }

    /**
     * The read order must match writeToParcel exactly. Reordering either method would shift values
     * into the wrong fields, and a string and an int swapped would misread the stream.
     */
    public NotificationPayload(Parcel parcel) {
        this.title = parcel.readString();
        this.folder = parcel.readString();
        this.iconUrl = parcel.readString();
        this.color = parcel.readString();
        this.priority = parcel.readInt();
        this.retryCount = parcel.readInt();
        this.channel = parcel.readString();
    }

    public String title;
    public String folder;
    public String iconUrl;
    public String color;
    public int priority;
    public int retryCount;
    public String channel;
    // Not written to the parcel
    public String productId;

    public String getColor() {
        return color;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.folder);
        parcel.writeString(this.iconUrl);
        parcel.writeString(this.color);
        parcel.writeInt(this.priority);
        parcel.writeInt(this.retryCount);
        parcel.writeString(this.channel);
    }
    public static final Creator<NotificationPayload> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new NotificationPayload(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new NotificationPayload[size];
        }
    };
}
