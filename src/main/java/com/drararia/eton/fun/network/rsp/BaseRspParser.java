/*
 * Parses the common header of a JSON response into msg, success and errCode. When success is true,
 * it then passes the same object to the subclass's doParse. Callers read the outcome through
 * isSuccess, getErrCode and getMsg, while subclasses fill their own result fields.
 */
package com.drararia.eton.fun.network.rsp;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @ClassName: BaseRspParser<br>
 * @Description: 基础解析类，解析所有请求URL的消息头<br>
 */
abstract public class BaseRspParser implements Serializable {

    private boolean mSuccess; //获取成功标识
    private int mErrCode; //错误代码
    private String mMsg; //消息
    private String mServiceName;
    protected String lastUpdatedTime = "";

    public boolean isSuccess() {
        return mSuccess;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setServiceName(String serviceName) {
        this.mServiceName = serviceName;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public String getSerName() {
        return mServiceName;
    }

    /**
     * A header key is read only when it is present and not JSON null, so a missing key leaves the
     * previous value (false, 0 or null on a new instance).
     */
    public BaseRspParser parse(JSONObject data) throws Exception {
        if (!data.isNull("msg")) {
            mMsg = data.getString("msg");
        }
        if (!data.isNull("success")) {
            mSuccess = data.getBoolean("success");
        }
        if (!data.isNull("errCode")) {
            mErrCode = data.getInt("errCode");
        }
        // On failure no body parsing happens and this is returned; on success the result is
        // whatever doParse returns, which may be null.
        return mSuccess ? this.doParse(data) : this;
    }

    /**
     * @MethodName: doParse
     * @Description: 纯虚拟方法
     * @param: obj 要解析的JOSNObject对象
     * @return: 成功则返回结果bean对象，否则null
     */
    public abstract BaseRspParser doParse(JSONObject obj) throws Exception;

    /**
     * @MethodName: saveToDb
     * @Description: 存数据库入口
     * @param: obj 要存的bean对象
     * @return: true 成功，否则false
     * @see: 子类需要重写次方法
     */
    public abstract boolean saveToDb(Object obj);
}
