package com.talderex.zeno.transformer;

import com.talderex.zeno.ZenoResponse;

/**
 * Hands over the response body as text, for callers that parse it themselves.
 */
public class StringTransformer extends ZenoTransformer<String> {
    @Override
    public String transform(ZenoResponse response) throws Exception {
        return response.getBodyString();
    }
}
