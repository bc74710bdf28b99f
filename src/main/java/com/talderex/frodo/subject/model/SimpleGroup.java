/*
 * Plain data holder for a group's id, name, abstract, avatar, links and member count; two fields
 * are mapped from snake_case JSON keys.
 */
package com.talderex.frodo.subject.model;

import com.google.gson.annotations.SerializedName;

public class SimpleGroup {
    public String id;
    public String name;
    @SerializedName(value = "desc_abstract")
    public String descAbstract;
    public String avatar;
    public String url;
    public String uri;
    @SerializedName(value = "member_count")
    public int memberCount;
}
