// Replacement for the maker's BSJson library, which is not served here: it really requests the URL.
package com.benkkstudio.bsjson.Interface;

public interface BSJsonV2Listener {
    void onLoaded(String response);

    void onError(String error_message);
}
