/*
 * Carries one store: the fields hold server values as strings and distance holds km text, which
 * compareTo orders by. The Parcel constructor and writeToParcel copy all eleven fields in one
 * fixed order, so the store can be rebuilt after crossing an intent. A new field has to be added
 * to both, at the same position.
 */
package com.ZalleLix.Hardees.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.text.ParsePosition;

/**
 * One store from the get_stores answer, with its distance in km from the user's
 * saved position as a formatted string. Parcelable, so a list of stores can travel
 * as an intent extra; sorted by distance, nearest first.
 */
public class SettingData implements Parcelable, Comparable<SettingData>
{

    String store_name;
    String store_name_arabic;
    String latitude;
    String longitude;
    String images;
    String phone;
    String address;
    String address_arabic;
    String phone_direct;
    String link;
    /**
     * Km text such as "2.5" or "12"; compareTo parses it, so it has to start with a number.
     */
    String distance;

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_name_arabic() {
        return store_name_arabic;
    }

    public void setStore_name_arabic(String store_name_arabic) {
        this.store_name_arabic = store_name_arabic;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_arabic() {
        return address_arabic;
    }

    public void setAddress_arabic(String address_arabic) {
        this.address_arabic = address_arabic;
    }

    public String getPhone_direct() {
        return phone_direct;
    }

    public void setPhone_direct(String phone_direct) {
        this.phone_direct = phone_direct;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Needed alongside the Parcel constructor so callers can build an empty store and fill it with
     * the setters.
     */
    public SettingData() {

    }

    /**
     * Reads the eleven strings in the order writeToParcel wrote them; a mismatch would silently
     * swap fields such as phone and address.
     */
    protected SettingData(Parcel in) {
        store_name = in.readString();
        store_name_arabic = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        images = in.readString();
        phone = in.readString();
        address = in.readString();
        address_arabic = in.readString();
        phone_direct = in.readString();
        link = in.readString();
        distance = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild stores, and arrays of them, from
     * a Parcel.
     */
    public static final Parcelable.Creator<SettingData> CREATOR = new Parcelable.Creator<SettingData>() {
        @Override
        public SettingData createFromParcel(Parcel in) {
            return new SettingData(in);
        }

        @Override
        public SettingData[] newArray(int size) {
            return new SettingData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor; null fields survive because
        // writeString accepts null and readString returns it.
        dest.writeString(store_name);
        dest.writeString(store_name_arabic);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(images);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeString(address_arabic);
        dest.writeString(phone_direct);
        dest.writeString(link);
        dest.writeString(distance);
    }

    /**
     * Nearest first: compares the distances as numbers of km, read back with the same pattern and
     * default locale the callers format them with ("###.#").
     */
    @Override
    public int compareTo(SettingData another) {
        // Compares numerically because text order would misplace stores: "10" sorts before "2.5"
        // as text, but 2.5 km against 10 km gives a negative result here, so the 2.5 km store
        // comes first.
        return Double.compare(km(distance), km(another.distance));
    }

    private static double km(String distance) {
        // parse reads from index 0 as far as it can, so "12.3" gives 12.3 and "5" gives a Long 5,
        // read as 5.0. If the text does not start with a number, parse returns null and
        // doubleValue throws NullPointerException.
        return new DecimalFormat("###.#").parse(distance, new ParsePosition(0)).doubleValue();
    }

}
