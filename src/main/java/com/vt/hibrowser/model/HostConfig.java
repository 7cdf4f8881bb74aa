package com.vt.hibrowser.model;

/**
 * A row of the hosts table: per-host settings, keyed by a unique host name.
 */
public class HostConfig {
    private String hostName;
    private long id;
    private Integer popupBlockLevel;
    private String favicon;
    private Integer pageZoom;
    private Boolean hookEnable;
    private Boolean adFilter;
    private Integer userAgentType;

    public HostConfig(String hostName) {
        this.hostName = hostName;
    }

    public String getHostName() { return hostName; }
    public void setHostName(String hostName) { this.hostName = hostName; }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public Integer getPopupBlockLevel() { return popupBlockLevel; }
    public void setPopupBlockLevel(Integer popupBlockLevel) { this.popupBlockLevel = popupBlockLevel; }

    public String getFavicon() { return favicon; }
    public void setFavicon(String favicon) { this.favicon = favicon; }

    public Integer getPageZoom() { return pageZoom; }
    public void setPageZoom(Integer pageZoom) { this.pageZoom = pageZoom; }

    public Boolean getHookEnable() { return hookEnable; }
    public void setHookEnable(Boolean hookEnable) { this.hookEnable = hookEnable; }

    public Boolean getAdFilter() { return adFilter; }
    public void setAdFilter(Boolean adFilter) { this.adFilter = adFilter; }

    public Integer getUserAgentType() { return userAgentType; }
    public void setUserAgentType(Integer userAgentType) { this.userAgentType = userAgentType; }
}
