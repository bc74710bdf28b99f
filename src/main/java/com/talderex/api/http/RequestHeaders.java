package com.talderex.api.http;

import java.util.HashMap;

/**
 * Extra headers of one request.
 */
public class RequestHeaders extends HashMap<String, String> {
}
