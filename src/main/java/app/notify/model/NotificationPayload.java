package app.notify.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationPayload implements Parcelable {
    public NotificationPayload() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
     * other garbles every later field.
     */
    public NotificationPayload(Parcel parcel) {
        this.title = parcel.readString();
        this.subtitle = parcel.readString();
        this.imageUrl = parcel.readString();
        this.message = parcel.readString();
        this.priority = parcel.readInt();
        this.retryCount = parcel.readInt();
        this.channel = parcel.readString();
    }

    public String title;
    public String subtitle;
    public String imageUrl;
    public String message;
    public int priority;
    public int retryCount;
    public String channel;
    // Not written to the parcel
    public String productId;

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.message);
        parcel.writeInt(this.priority);
        parcel.writeInt(this.retryCount);
        parcel.writeString(this.channel);
    }
    /**
     * Parcelable needs this to rebuild instances; newArray returns a typed array of the given
     * size.
     */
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
