/*
 * Holds one chat's ids, department and status; LiveChatUtil keys its map by chid and searches it
 * by convID, so those two identify a chat there.
 */
package com.zoho.livechat.android.models;

/**
 * A conversation of this visitor: its ids, department and status.
 */
public final class SalesIQChat {
    private String chid;
    private String convID;
    private String deptid;
    private String visitorid;
    private int status;
    private boolean isTriggeredChat;

    public SalesIQChat(String chid, String convID, String deptid, String visitorid, int status, boolean isTriggeredChat) {
        this.chid = chid;
        this.convID = convID;
        this.deptid = deptid;
        this.visitorid = visitorid;
        this.status = status;
        this.isTriggeredChat = isTriggeredChat;
    }

    public String getChid() { return chid; }
    public String getConvID() { return convID; }
    public String getDeptid() { return deptid; }
    public String getVisitorid() { return visitorid; }
    public int getStatus() { return status; }
    /**
     * Status is the only field that can change; LiveChatUtil stores the object itself, so a status
     * set here shows in later getChat results.
     */
    public void setStatus(int status) { this.status = status; }
    public boolean isTriggeredChat() { return isTriggeredChat; }
}
