/*
 * Generic marker interface with no methods, carried by ZenoBuilder and ZenoRequest.
 */
package com.talderex.zeno;

public interface ZenoProcessor<T> {

}
