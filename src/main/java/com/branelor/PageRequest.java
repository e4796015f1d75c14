/*
 * Carries one page entry of the settings file to the module delegates as plain values.
 * AppConfig.getPageRequest builds it, and all its fields are final.
 */
package com.branelor;

import java.util.Map;

/**
 * A request to open one page, as the settings file describes it; handed to the module delegates.
 */
public class PageRequest {
    private final String pageId;
    private final String moduleId;
    private final String moduleName;
    private final String pageType;
    private final String theme;
    /**
     * String-valued page parameters. The map is kept as passed, so changes the caller makes later
     * show through getParameters().
     */
    private final Map<String, String> parameters;

    public PageRequest(String pageId, String moduleId, String moduleName, String pageType, String theme,
                       Map<String, String> parameters) {
        this.pageId = pageId;
        this.moduleId = moduleId;
        this.moduleName = moduleName;
        this.pageType = pageType;
        this.theme = theme;
        this.parameters = parameters;
    }

    public String getPageId() {
        return pageId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getPageType() {
        return pageType;
    }

    public String getTheme() {
        return theme;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
