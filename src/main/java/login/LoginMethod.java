/*
 * A single-constant enum made Parcelable by its ordinal, so it can travel in an Intent extra.
 */
package login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How MainActivity logs in; AZURE opens the portal's Azure AD login page with no check.
 */
public enum LoginMethod implements Parcelable {
    AZURE;

    /**
     * Reads back the ordinal writeToParcel wrote and indexes values(); an out-of-range int throws
     * ArrayIndexOutOfBoundsException, and reordering the constants would change what a parceled
     * number means.
     */
    public static final Creator<LoginMethod> CREATOR = new Creator<LoginMethod>() {
        @Override
        public LoginMethod createFromParcel(Parcel in) {
            return values()[in.readInt()];
        }

        @Override
        public LoginMethod[] newArray(int size) {
            return new LoginMethod[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
