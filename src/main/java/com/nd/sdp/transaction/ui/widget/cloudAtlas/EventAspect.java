package com.nd.sdp.transaction.ui.widget.cloudAtlas;

/**
 * The task flow's name for the analytics events of the task library, whose EventAspect holds the
 * whole of it (init with the application context, then triggerEvent).
 */
public class EventAspect extends com.nd.cloudoffice.trans.library.widget.cloudAtlas.EventAspect {
}
