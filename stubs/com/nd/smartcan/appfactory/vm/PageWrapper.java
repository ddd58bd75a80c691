// Stand-in for the plug-in host's description of a page a component hands out (a class name).
package com.nd.smartcan.appfactory.vm;

public class PageWrapper {
    private final String mClassName;
    private final PageUri mPageUri;

    public PageWrapper(String className) {
        this(className, null);
    }

    public PageWrapper(String className, PageUri pageUri) {
        mClassName = className;
        mPageUri = pageUri;
    }

    public String getClassName() {
        return mClassName;
    }

    public PageUri getPageUri() {
        return mPageUri;
    }
}
