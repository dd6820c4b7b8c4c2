package com.solrator.traditionalphoto.suiteditor.fragment;

/**
 * Background tab that lists farmhouse.json, beside architecture.json on the same server.
 */
public class BgFramhouseAdapter extends BgArchitecherFragment {
    public BgFramhouseAdapter() {
        url = "https://backgrounds.example/application/backgrounds/bgjson/farmhouse.json";
    }
}
