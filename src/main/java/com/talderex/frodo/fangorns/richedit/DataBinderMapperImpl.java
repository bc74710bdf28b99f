package com.talderex.frodo.fangorns.richedit;

/**
 * Mapper for this module: like the media module's, it has no layouts of its own, so bindings come
 * from the mappers of its dependencies.
 */
public class DataBinderMapperImpl extends com.talderex.frodo.fangorns.media.DataBinderMapperImpl {
}
