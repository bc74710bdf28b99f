/*
 * Carries one subject with its description and module list, and answers the questions the share
 * flow asks of it. Parceling extends the base class: the base fields are written first, then desc,
 * then modules, and the Parcel constructor reads them back in that same order. Most share and
 * identity getters hand back inherited fields such as uri, id, type, sharingUrl and alt unchanged.
 * Only the title and the image are built here.
 */
package com.talderex.frodo.subject.model.elessar;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.subject.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ElessarSubject extends ElessarBaseSubject {
    public List<ElessarModule> modules;
    public String desc;

    /**
     * Reads must mirror writeToParcel exactly: base fields through super, then desc, then the
     * modules appended into the freshly created list.
     */
    public ElessarSubject(Parcel in) {
        super(in);
        modules = new ArrayList<>();
        desc = in.readString();
        in.readList(modules, ElessarModule.class.getClassLoader());
    }
    public static Parcelable.Creator<ElessarSubject> CREATOR = new Parcelable.Creator<ElessarSubject>() {
        public final ElessarSubject createFromParcel(Parcel in) {
            return new ElessarSubject(in);
        }

        public final ElessarSubject[] newArray(int size) {
            return new ElessarSubject[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first so that super(in) in the Parcel constructor consumes exactly
        // them before desc is read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.desc);
        dest.writeList(this.modules);
    }

    @Override
    public String getShareUri() {
        return uri;
    }

    @Override
    public String getShareId() {
        return id;
    }

    @Override
    public String getShareType() {
        return type;
    }

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        // The title is wrapped in 《》 with a trailing space: "Dune" gives "《Dune》 ". An empty or
        // null title gives "", and the platform is never consulted.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            builder.append("《").append(title).append("》").append(" ");
        }
        return builder.toString();
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        return Utils.stripHtml(desc).trim();
    }

    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    @Override
    public boolean copyToClipboard() {
        return true;
    }

    @Override
    public boolean shareToChat() {
        return true;
    }

    @Override
    public boolean shareToStatus() {
        return true;
    }

    @Override
    public boolean canReport() {
        return false;
    }

    @Override
    public boolean canAddDouList() {
        return false;
    }

    @Override
    public String getUrl() {
        return sharingUrl;
    }

    @Override
    public String getReportUri() {
        return alt;
    }

    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        // The normal-size cover wins, then the large one, then the base behaviour. With no cover
        // at all the result is "", not the base value.
        if (cover == null) {
            return "";
        }

        if (cover.normal != null) {
            return cover.normal.url;
        }

        if (cover.large != null) {
            return cover.large.url;
        }
        return super.getShareImage(platform);
    }

    @Override
    public String getLinkCardTitle(Context context) {
        // A null platform is passed, which is harmless because getShareTitle ignores it.
        return getShareTitle(context, null);
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getUri() {
        return uri;
    }

    /**
     * The source reports the same value as the type.
     */
    @Override
    public String getSource() {
        return type;
    }
}
