// Stand-in for the cloud-office library's MVP view marker (com.nd.cloudoffice.library.mvp).
package com.nd.cloudoffice.library.mvp;

public interface BaseMvpView {
}
