/*
 * Serves as the CREATOR for both parcelable types in this package, switching on a type code fixed
 * at construction.
 */
package com.melrabex.chatroulette.structs;

import android.os.Parcel;
import android.os.Parcelable;

// type 0 creates Buddy objects, any other type MyLocation objects
final class ParcelableCreator implements Parcelable.Creator {
    /**
     * Buddy.CREATOR passes 0 and MyLocation.CREATOR passes 1.
     */
    public final int type;
    public ParcelableCreator(int type) {
        this.type = type;
    }
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Both methods switch on the same code, so a creator's instances and its arrays always
        // have the same type.
        switch (this.type){
            case 0:
                synchronized (this){
                    return new Buddy(parcel);
                }
            default:
                return new MyLocation(parcel);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.type){
            case 0:
                synchronized (this){
                    return new Buddy[size];
                }
            default:
                return new MyLocation[size];
        }
    }
}
