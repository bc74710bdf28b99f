package androidx.databinding;

/**
 * The app's data-binding mapper, which DataBindingUtil creates (made by the data-binding compiler
 * in a Gradle build): it joins the mappers of the app's modules.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.talderex.frodo.baseproject.DataBinderMapperImpl());
        addMapper(new com.talderex.frodo.subject.DataBinderMapperImpl());
        addMapper(new com.talderex.frodo.group.DataBinderMapperImpl());
        addMapper(new com.talderex.frodo.status.DataBinderMapperImpl());
        addMapper(new com.talderex.frodo.search.DataBinderMapperImpl());
        addMapper(new com.talderex.frodo.fangorns.pay.DataBinderMapperImpl());
        addMapper(new com.talderex.frodo.fangorns.note.DataBinderMapperImpl());
        addMapper(new com.talderex.frodo.fangorns.media.DataBinderMapperImpl());
        addMapper(new com.talderex.frodo.fangorns.emoji.DataBinderMapperImpl());
        addMapper(new com.talderex.frodo.fangorns.crop.DataBinderMapperImpl());
        addMapper(new com.talderex.frodo.fangorns.template.DataBinderMapperImpl());
    }
}
