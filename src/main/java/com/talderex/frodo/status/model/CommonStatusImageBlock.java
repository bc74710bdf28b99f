/*
 * Groups status card images with a count string read from the JSON key count_str.
 */
package com.talderex.frodo.status.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommonStatusImageBlock {
    public ArrayList<CommonStatusCardImage> images;

   @SerializedName(value="count_str")
    public String countStr;

}
