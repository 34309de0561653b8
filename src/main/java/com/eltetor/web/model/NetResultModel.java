package com.eltetor.web.model;

import com.eltetor.core.BaseModel;

/**
 * Generic response envelope; code starts as an empty string rather than null, while the other
 * fields stay null until filled.
 */
public class NetResultModel<T> extends BaseModel
{
    public String code = "";
    public String hint;
    public String message;
    public T data;
}
