/*
 * Mutable, chainable set of request settings. Method, response type, transformer, processor,
 * token, tag and debug flag are plain public fields, while query, header, form and multipart
 * values accumulate in one NextParams.
 */
package com.talderex.zeno;

import com.talderex.zeno.transformer.ZenoTransformer;
import com.google.gson.Gson;
import com.mcxiaoke.next.http.BodyPart;
import com.mcxiaoke.next.http.HttpMethod;
import com.mcxiaoke.next.http.NextParams;
import com.mcxiaoke.next.http.ProgressListener;
import com.mcxiaoke.next.utils.AssertUtils;

import java.io.File;
import java.lang.reflect.Type;

public class ZenoBuilder<T> {
    public NextParams params;
    public HttpMethod method;
    public String url;
    public Type responseType;
    public ZenoTransformer<T> transformer;
    public ZenoProcessor<T> processor;
    public ProgressListener progressListener;
    public ZenoClient client;
    public Gson gson;
    public String accessToken;
    public Object tag;
    public boolean debug;

    /**
     * params is created here so that every add method can append to it without a null check.
     */
    public ZenoBuilder() {
        this.params = new NextParams();
    }

    /**
     * 设置URL
     * @param url 请求URL
     * @return ZenoBuilder
     */
    public final ZenoBuilder<T> url(String url) {
        // A null url fails through AssertUtils before anything is stored.
        AssertUtils.notNull(url, "url must not be null or empty.");
        this.url = url;
        return this;
    }

    /**
     * 设置URL参数,多次调用可增加多个参数
     * @param key 参数名
     * @param value 参数值
     * @return ZenoBuilder
     */
    public final ZenoBuilder<T> addParam(String key, String value) {
        // Each call appends another query entry to params; the methods below write headers, form
        // fields and parts into the same object.
        this.params.addQuery(key, value);
        return this;
    }

    /**
     * 设置HTTP Header,多次可调用增加Header
     * @param key 名字
     * @param value 值
     * @return ZenoBuilder
     */
    public final ZenoBuilder<T> addHeader(String key, String value) {
        this.params.addHeader(key, value);
        return this;
    }

    /**
     * 设置POST Form字段,多次调用增加多个字段
     * @param key 名字
     * @param value 值
     * @return ZenoBuilder
     */
    public final ZenoBuilder<T> addField(String key, String value) {
        this.params.addForm(key, value);
        return this;
    }

    /**
     * 设置POST上传文件
     */
    public final ZenoBuilder<T> addFile(String key, File file,
                                        String fileName, String fileType) {
        // The file is wrapped as a multipart body part that carries the given field key, file name
        // and content type.
        BodyPart bp = BodyPart.create(key, file, fileName, fileType);
        this.params.addPart(bp);
        return this;
    }
}
