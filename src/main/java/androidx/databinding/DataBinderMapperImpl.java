package androidx.databinding;

/**
 * The app's data-binding mapper, which DataBindingUtil creates (made by the data-binding compiler
 * in a Gradle build): it joins the mappers of the app's modules, each loaded by name.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper("com.talderex.frodo.baseproject.DataBinderMapperImpl");
        addMapper("com.talderex.frodo.subject.DataBinderMapperImpl");
        addMapper("com.talderex.frodo.group.DataBinderMapperImpl");
        addMapper("com.talderex.frodo.status.DataBinderMapperImpl");
        addMapper("com.talderex.frodo.search.DataBinderMapperImpl");
        addMapper("com.talderex.frodo.fangorns.pay.DataBinderMapperImpl");
        addMapper("com.talderex.frodo.fangorns.note.DataBinderMapperImpl");
        addMapper("com.talderex.frodo.fangorns.media.DataBinderMapperImpl");
        addMapper("com.talderex.frodo.fangorns.emoji.DataBinderMapperImpl");
        addMapper("com.talderex.frodo.fangorns.crop.DataBinderMapperImpl");
        addMapper("com.talderex.frodo.fangorns.template.DataBinderMapperImpl");
    }
}
