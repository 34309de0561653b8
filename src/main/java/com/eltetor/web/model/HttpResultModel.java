package com.eltetor.web.model;

import com.eltetor.core.BaseModel;

/**
 * IOC时Web组件返回的数据对象
 * 描述：
 * 通常每个项目由于和服务器协议标准不同，需要使用IOC，那么网络请求返回的数据格式化以及解析只能由
 * Web组建解析，而上层业务无法及时进行下一步处理。所以协议这样的返回数据对象就需要基层模块提供框架
 * 来进行基本规范的统一，提高编码工作效率。
 */
public class HttpResultModel<T>  extends BaseModel {
    //返回码
    public String code = "";
    //返回row数组中的一对象
    public T data;
    //返回的提示信息
    public String hint;
    //返回的信息
    public String message;

}
