/*
 * Plain data holder for one game server entry. It holds the game and server codes, the address and
 * port as strings, a numeric status with a statusMark string, a display name, a
 * repairNoticeContext string, and hot/new flags. The no-arg constructor leaves everything unset,
 * to be filled field by field. The full constructor sets everything except statusMark, and
 * toString leaves out statusMark and both flags.
 */
package com.gd.platform.dto;

public class GDServerInfo {
    /**
     * 游戏code
     */
    private String gamecode;
    /**
     * 服务器code
     */
    private String servercode;
    /**
     * 端口
     */
    private String port;
    /**
     * 地址
     */
    private String address;

    /**
     * The meaning of the status values is not defined in this class; it is 0 after the no-arg
     * constructor.
     */
    private int status;//状态

    private String statusMark;

    /**
     * Sets the flags to false explicitly, which is already their default. All strings stay null
     * and status stays 0.
     */
    public GDServerInfo() {
        isHot=false;
        isNew=false;
    }
    private String serverName;
    private String repairNoticeContext;

    private boolean isHot;
    private boolean isNew;

    /**
     * statusMark is not a parameter here, so it stays null until setStatusMark is called.
     */
    public GDServerInfo(String gamecode, String servercode, String port, String address, int status, String serverName, String repairNoticeContext, boolean isHot, boolean isNew) {
        this.gamecode = gamecode;
        this.servercode = servercode;
        this.port = port;
        this.address = address;
        this.status = status;
        this.serverName = serverName;
        this.repairNoticeContext = repairNoticeContext;
        this.isHot = isHot;
        this.isNew = isNew;
    }

    public String getGamecode() {
        return gamecode;
    }

    public void setGamecode(String gamecode) {
        this.gamecode = gamecode;
    }

    public String getServercode() {
        return servercode;
    }

    public void setServercode(String servercode) {
        this.servercode = servercode;
    }

    public String getPort() {
        return port;
    }

    /**
     * The port is kept as text, with no parsing or range check.
     */
    public void setPort(String port) {
        this.port = port;
    }

    public String getAddress() {
        return address;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRepairNoticeContext() {
        return repairNoticeContext;
    }

    public void setRepairNoticeContext(String repairNoticeContext) {
        this.repairNoticeContext = repairNoticeContext;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getStatusMark() {
        return statusMark;
    }

    public void setStatusMark(String statusMark) {
        this.statusMark = statusMark;
    }

    /**
     * Two entries that differ only in statusMark, isHot or isNew print identically; null strings
     * print as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "GDServerInfo{" +
                "gamecode='" + gamecode + '\'' +
                ", servercode='" + servercode + '\'' +
                ", port='" + port + '\'' +
                ", address='" + address + '\'' +
                ", status=" + status +
                ", serverName='" + serverName + '\'' +
                ", repairNoticeContext='" + repairNoticeContext + '\'' +
                '}';
    }
}
