/*
 * Holds one eagerly created factory that lazily builds a single SpotCheckHttpService and keeps it.
 * Later calls on the same factory return that same service.
 */
package com.nd.cloudoffice.transaction.spotcheck.sdk.basic.http;

import com.nd.sdp.imapp.fix.Hack;

public class SpotCheckServiceFactory {

    private ISpotCheckHttpService mSpotcheckHttpService = null;


    private static SpotCheckServiceFactory ourInstance = new SpotCheckServiceFactory();

    public SpotCheckServiceFactory() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static SpotCheckServiceFactory getInstance() {
        return ourInstance;
    }

    public ISpotCheckHttpService getSpotCheckHttpService() {

        // The service is built on the first request only.
        if (mSpotcheckHttpService == null) {
            mSpotcheckHttpService = new SpotCheckHttpService();
        }

        return mSpotcheckHttpService;
    }


}
