/*
 * Parcelable holder for two string lists, a typed item array, a position, a title, a tag list and
 * two typed lists. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class SetParcel implements Parcelable {

    public static final Creator<SetParcel> CREATOR = new Creator<SetParcel>() {
        @Override
        public SetParcel createFromParcel(Parcel in) {
            return new SetParcel(in);
        }

        @Override
        public SetParcel[] newArray(int size) {
            return new SetParcel[size];
        }
    };
    public ArrayList extras;
    public ArrayList secondaryTags;
    public ArrayList entries = new ArrayList();
    public ArrayList tags = new ArrayList();
    public ArrayList primaryTags;
    public int position;
    public String title = null;
    public ItemParcel[] typedItems;

    /**
     * The read order must mirror writeToParcel field for field, or every later value is read from
     * the wrong bytes. A list written as null comes back as null, replacing the empty lists set at
     * declaration.
     */
    public SetParcel(Parcel in) {
        primaryTags = in.createStringArrayList();
        secondaryTags = in.createStringArrayList();
        typedItems = in.createTypedArray(ItemParcel.CREATOR);
        position = in.readInt();
        title = in.readString();
        tags = in.createStringArrayList();
        entries = in.createTypedArrayList(EntryParcel.CREATOR);
        extras = in.createTypedArrayList(ParcelHolder.ParcelHolderEntry.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns 0, as the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(primaryTags);
        dest.writeStringList(secondaryTags);
        dest.writeTypedArray(typedItems, flags);
        dest.writeInt(position);
        dest.writeString(title);
        dest.writeStringList(tags);
        dest.writeTypedList(entries);
        dest.writeTypedList(extras);
    }

    /**
     * For building an instance before writing it. primaryTags, secondaryTags, extras and
     * typedItems start null here.
     */
    public SetParcel() {}
}
