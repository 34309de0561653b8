package com.eltetor.web.model;

/**
 * Generic response envelope; code starts as an empty string rather than null, while the other
 * fields stay null until filled. The fields (code, hint, message, data) are those of
 * HttpResultModel, the same envelope under its older name.
 */
public class NetResultModel<T> extends HttpResultModel<T>
{
}
