/*
 * Holds the fields of a version-update payload, with snake_case accessor names. Under Jackson's
 * default naming, these accessors map to properties such as banner_image_url, and unknown keys are
 * ignored because of the class annotation. Most values are strings, one is a boolean, and one is a
 * list of bullet entries. writeToParcel and the Parcel constructor move these values in the same
 * order: critical, the retired flag, the five remaining strings, and finally the list.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansVersionUpdate implements Parcelable {

    String                      critical;
    /**
     * This is the only primitive field, so it defaults to false rather than null.
     */
    boolean                     current_version_is_retired;
    String                      app_update_available;
    String                      user_message;
    String                      version;
    String                      force_token_refresh;
    String                      banner_image_url;
    /**
     * When parcelled, a null list comes back as an empty list instead of null (see the Parcel
     * constructor).
     */
    ArrayList<BeansBulletsMain> bullets;

    public String getBanner_image_url() {
        return banner_image_url;
    }

    public void setBanner_image_url(String banner_image_url) {
        this.banner_image_url = banner_image_url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUser_message() {
        return user_message;
    }

    public void setUser_message(String user_message) {
        this.user_message = user_message;
    }

    public String getCritical() {
        return critical;
    }

    public void setCritical(String critical) {
        this.critical = critical;
    }

    public String getApp_update_available() {
        return app_update_available;
    }

    public void setApp_update_available(String app_update_available) {
        this.app_update_available = app_update_available;
    }

    public String getForce_token_refresh() {
        return force_token_refresh;
    }

    public void setForce_token_refresh(String force_token_refresh) {
        this.force_token_refresh = force_token_refresh;
    }

    public boolean isCurrent_version_is_retired() {
        return current_version_is_retired;
    }

    public void setCurrent_version_is_retired(boolean current_version_is_retired) {
        this.current_version_is_retired = current_version_is_retired;
    }

    public ArrayList<BeansBulletsMain> getBullets() {
        return bullets;
    }

    public void setBullets(ArrayList<BeansBulletsMain> bullets) {
        this.bullets = bullets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BeansVersionUpdate> CREATOR = new Creator<BeansVersionUpdate>() {
        @Override
        public BeansVersionUpdate createFromParcel(Parcel in) {
            return new BeansVersionUpdate(in);
        }

        @Override
        public BeansVersionUpdate[] newArray(int size) {
            return new BeansVersionUpdate[size];
        }
    };

    /**
     * Jackson uses this no-argument constructor to create an instance before setting properties.
     */
    public BeansVersionUpdate(){

    }

    public BeansVersionUpdate(Parcel in){
        this.critical                   = in.readString();
        // Any non-zero byte is read as true; writeToParcel only ever writes 1 for true and 0 for
        // false.
        this.current_version_is_retired = in.readByte() != 0;
        this.app_update_available       = in.readString();
        this.user_message               = in.readString();
        this.version                    = in.readString();
        this.force_token_refresh        = in.readString();
        this.banner_image_url           = in.readString();
        // The list must exist before readList, because readList appends into the list it is given.
        // If writeList was given null, it wrote a length of -1; readList then adds nothing, so
        // bullets ends up as an empty list.
        this.bullets                    = new ArrayList<BeansBulletsMain>();
        // This class's own loader is used to load the classes of the list elements that readList
        // recreates.
        in.readList(this.bullets, getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.critical);
        // The boolean is written as one byte: true becomes 1 and false becomes 0, matching the
        // readByte check in the constructor.
        dest.writeByte((byte) (this.current_version_is_retired ? 1 : 0));
        dest.writeString(this.app_update_available);
        dest.writeString(this.user_message);
        dest.writeString(this.version);
        dest.writeString(this.force_token_refresh);
        dest.writeString(this.banner_image_url);
        // writeList writes the list size and then each element through writeValue, so every
        // BeansBulletsMain element must be a type that writeValue can handle.
        dest.writeList(this.bullets);
    }
}
