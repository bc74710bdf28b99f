/*
 * Carries a group's editable profile values as Gson-mapped fields: the uploaded background and
 * icon images, member and manager names, description, background mask color and a censor message.
 */
package com.talderex.frodo.group.model;

import com.talderex.frodo.baseproject.upload.UploadImage;
import com.google.gson.annotations.SerializedName;

public class GroupUpdateProfile {
    @SerializedName("background_image")
    public UploadImage backgroundImage;

    public UploadImage icon;

    @SerializedName("member_name")
    public String memberName;

    @SerializedName("manager_name")
    public String managerName;

    @SerializedName("desc")
    public String desc;

    @SerializedName("background_mask_color")
    public String backgroundMaskColor;

    @SerializedName("censor_message")
    public String censorMessage;
}
