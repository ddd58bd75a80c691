// Stand-in for the IM contacts cache: it knows the signed-in user (the sign-in stand-in's nick
// name); any other user is shown by its id, as the IM shows a contact not yet loaded.
package com.nd.im.contactscache;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.CurrentUser;

import rx.Observable;

public class ContactCacheManager {
    private static final ContactCacheManager INSTANCE = new ContactCacheManager();

    public static ContactCacheManager getInstance() {
        return INSTANCE;
    }

    public Observable<CharSequence> getDisplayNameExceptKey(ContactCacheType type, String key) {
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        if (type == ContactCacheType.USER && user != null && key.equals(String.valueOf(user.getUser().getUid()))
                && !user.getUser().getNickName().isEmpty()) {
            return Observable.<CharSequence>just(user.getUser().getNickName());
        }
        return Observable.<CharSequence>just(key);
    }
}
