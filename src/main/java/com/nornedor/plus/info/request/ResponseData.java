/*
 * Holds a result code, a reason string and an attachment in plain mutable fields. A new instance
 * starts with result 0, reason "" and attachment Boolean false, not null.
 */
package com.nornedor.plus.info.request;

public class ResponseData {
    private int result;
    private String reason;
    private Object attachment;

    public ResponseData(){
        result = 0;
        reason = "";
        attachment = false;
    }

    public Object getAttachment() {
        return attachment;
    }

    public String getReason() {
        return reason;
    }

    public int getResult() {
        return result;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
