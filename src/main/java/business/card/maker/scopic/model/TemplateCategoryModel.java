/*
 * Holds one template category's display data (name, code, thumbnail, description, preview URL,
 * item count, sort order, parent id) and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the fields into a Parcel in a fixed order, and CREATOR rebuilds an
 * instance through the Parcel constructor, which reads them back in that same order. Apart from
 * parceling, the class only has plain getters and setters.
 */
package business.card.maker.scopic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateCategoryModel implements Parcelable {
    /**
     * Creates each instance from a parcel through the Parcel constructor; newArray only allocates
     * an array of the requested size, filled with nulls.
     */
    public static final Parcelable.Creator<TemplateCategoryModel> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public TemplateCategoryModel createFromParcel(Parcel parcel) {
            return new TemplateCategoryModel(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public TemplateCategoryModel[] newArray(int i) {
            return new TemplateCategoryModel[i];
        }
    };
    private String code;
    private String description;
    private int itemCount;
    private String name;
    private String parentId;
    private String previewUrl;
    private int sortOrder;
    private String thumbnail;

    public TemplateCategoryModel() {
    }

    /**
     * The parcel's read position must be at the start of this object's data, as left by
     * writeToParcel.
     */
    public TemplateCategoryModel(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Parcels carry no field names, so this order must match writeToParcel exactly; swapping or
     * adding a field on one side misreads every later value, e.g. itemCount would receive
     * sortOrder's int.
     */
    private void readFromParcel(Parcel parcel) {
        this.name = parcel.readString();
        this.code = parcel.readString();
        this.thumbnail = parcel.readString();
        this.description = parcel.readString();
        this.itemCount = parcel.readInt();
        this.sortOrder = parcel.readInt();
        this.previewUrl = parcel.readString();
    }

    public String getParentId() {
        return this.parentId;
    }

    public void setItemCount(int i) {
        this.itemCount = i;
    }

    public void setParentId(String str) {
        this.parentId = str;
    }

    public String getName() {
        return this.name;
    }

    public void setSortOrder(int i) {
        this.sortOrder = i;
    }

    public void setName(String str) {
        this.name = str;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String str) {
        this.thumbnail = str;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String str) {
        this.code = str;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parceled contents hold no file descriptors.
        return 0;
    }

    public int getItemCount() {
        return this.itemCount;
    }

    public void setPreviewUrl(String str) {
        this.previewUrl = str;
    }

    public String getPreviewUrl() {
        return this.previewUrl;
    }

    public void setDescription(String str) {
        this.description = str;
    }

    public String getDescription() {
        return this.description;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.code);
        parcel.writeString(this.thumbnail);
        parcel.writeString(this.description);
        parcel.writeInt(this.itemCount);
        parcel.writeInt(this.sortOrder);
        parcel.writeString(this.previewUrl);
    }
}
