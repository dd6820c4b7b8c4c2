package com.solrator.traditionalphoto.suiteditor.fragment;

/**
 * Background tab that lists luxuries.json, beside architecture.json on the same server.
 */
public class BgLuxiriesFragment extends BgArchitecherFragment {
    public BgLuxiriesFragment() {
        url = "https://backgrounds.example/application/backgrounds/bgjson/luxuries.json";
    }
}
